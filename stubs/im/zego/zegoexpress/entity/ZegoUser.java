// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.entity;

public class ZegoUser {
    /**
     * The SDK's user also has a userName, absent here.
     */
    public String userID;

    public ZegoUser(String userID) {
        this.userID = userID;
    }
}
