// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.entity;

/** Login options: the member's room token, and whether members coming and going are told. */
public class ZegoRoomConfig {
    /**
     * The SDK's maxMemberCount option is absent here.
     */
    public boolean isUserStatusNotify;
    public String token = "";
}
