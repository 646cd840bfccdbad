// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.constants;

/** A published stream's microphone or camera as its players see it: on, muted, or switched off. */
public enum ZegoRemoteDeviceState {
    /**
     * Only three of the SDK's device states exist here.
     */
    OPEN, MUTE, DISABLE
}
