// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.constants;

/** A stream list update: streams came into the room or left it. */
public enum ZegoUpdateType {
    ADD, DELETE
}
