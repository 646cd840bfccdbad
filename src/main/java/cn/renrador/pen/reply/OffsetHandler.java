/*
 * Turns a 0xCA reply into an int with ByteUtils.readValue, which gets the whole array, and hands
 * it to the controller's offset callback; other replies go on down the chain.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class OffsetHandler extends ReplyHandler<byte[]> {

    public OffsetHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xca) {
            int value = ByteUtils.readValue(response);
            controller.onOffset(value);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
