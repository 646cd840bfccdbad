/*
 * Tells the controller a clear finished when a 0xD4 reply arrives; other replies go to the next
 * handler, and are dropped if none is linked.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ClearHandler extends ReplyHandler<byte[]> {
    public ClearHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0xd4) {
            controller.onClearResult();
        } else {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
