// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.constants;

public enum ZegoRoomState {
    DISCONNECTED, CONNECTING, CONNECTED
}
