/*
 * Filters 0x82 replies so no later handler sees them; every other reply is passed unchanged to the
 * next handler, or dropped when none is linked.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ReservedHandler extends ReplyHandler<byte[]> {
    public ReservedHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        // 0x82 replies are consumed without further handling
        if (response[1] != (byte) 0x82) {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
