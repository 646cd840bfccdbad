/*
 * Decodes a 0xC8 reply with ByteUtils.readValue over the whole array and hands the int to the
 * controller's scale callback; any other reply continues down the chain.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ScaleHandler extends ReplyHandler<byte[]> {

    public ScaleHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xc8) {
            int value = ByteUtils.readValue(response);
            controller.onScale(value);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
