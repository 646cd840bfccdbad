/*
 * Reports a 0xD6 reply through the same onClearResult callback that ClearHandler uses for 0xD4;
 * other replies move on to the next handler, if set.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ReloadHandler extends ReplyHandler<byte[]> {
    public ReloadHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xd6) {
            controller.onClearResult();
        } else {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
