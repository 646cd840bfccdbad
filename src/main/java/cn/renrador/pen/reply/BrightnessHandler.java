/*
 * Passes byte 3 of a 0xB2 reply to the controller's brightness callback, and forwards every other
 * reply down the chain when a next handler is set.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class BrightnessHandler extends ReplyHandler<byte[]> {

    public BrightnessHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xb2) {
            // Byte 3 goes on as a signed byte, not masked to 0 to 255.
            controller.onBrightness(response[3]);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
