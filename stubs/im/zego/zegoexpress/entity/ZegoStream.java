// Stand-in for the Zego Express SDK (im.zego.zegoexpress), which no registry serves.
package im.zego.zegoexpress.entity;

/** A stream published in a room, and the member publishing it. */
public class ZegoStream {
    /**
     * The SDK's stream also carries extraInfo, absent here.
     */
    public String streamID;
    public ZegoUser user;

    public ZegoStream(String streamID, ZegoUser user) {
        this.streamID = streamID;
        this.user = user;
    }
}
