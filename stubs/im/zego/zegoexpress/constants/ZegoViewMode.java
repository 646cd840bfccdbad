// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.constants;

/** How a canvas shows the video: stretched to fill the view. */
public enum ZegoViewMode {
    /**
     * The SDK also has aspect-fit and aspect-fill modes; only this one exists here.
     */
    SCALE_TO_FILL
}
