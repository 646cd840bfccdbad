/*
 * Forwards a 0xD9 reply whole to the controller's data callback, but only when it is exactly 4
 * bytes long; 0xD9 replies of other lengths are dropped here and not passed on.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class DataHandler extends ReplyHandler<byte[]> {

    public DataHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xd9) {
            if (response.length == 4) {
                controller.onDataReply(response);
            }
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
