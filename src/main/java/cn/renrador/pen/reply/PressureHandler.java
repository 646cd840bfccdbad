/*
 * Passes byte 3 of a 0xB4 reply, unmasked and so signed, to the pressure-level callback; other
 * replies go on to the next handler when one is linked.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class PressureHandler extends ReplyHandler<byte[]> {

    public PressureHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xb4) {
            controller.onPressureLevel(response[3]);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
