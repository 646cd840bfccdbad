/*
 * Calls the controller's shutdown callback on a 0xB3 reply without reading any payload bytes;
 * other replies go to the next handler when one is linked.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ShutdownHandler extends ReplyHandler<byte[]> {

    public ShutdownHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xb3) {
            controller.onShutdown();
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
