/*
 * Reports state 98 or 99 when byte 3 of a 0x86 reply is 0x01 or 0x02; any other byte-3 value is
 * ignored, and other reply types pass down the chain.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class PowerHandler extends ReplyHandler<byte[]> {


    public PowerHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0x86) {
            if (response[3] == 0x01) {
                controller.reportState(98);
            }
            else if (response[3] == 0x02) {
                controller.reportState(99);
            }
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
