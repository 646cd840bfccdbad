/*
 * Reports signal strength from a 0xB1 reply, byte 3 as 0 to 255 or -1 when byte 2 is zero; other
 * replies go down the chain.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class SignalHandler extends ReplyHandler<byte[]> {

    public SignalHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xb1) {
            // Byte 3 is not read when byte 2 is 0x00.
            int value = (response[2] == 0x00 ? -1 : (response[3] & 0xff));
            controller.onSignal(value);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
