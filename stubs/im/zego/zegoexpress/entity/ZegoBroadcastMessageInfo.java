// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.entity;

/** A text a member sent to the whole room. */
public class ZegoBroadcastMessageInfo {
    /**
     * The SDK's info also carries sender, message ID and send time; only the text exists here.
     */
    public String message;

    public ZegoBroadcastMessageInfo(String message) {
        this.message = message;
    }
}
