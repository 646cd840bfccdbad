// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.constants;

/** PLAY_REQUESTING lasts while the stream is not (yet) published in the room. */
public enum ZegoPlayerState {
    NO_PLAY, PLAY_REQUESTING, PLAYING
}
