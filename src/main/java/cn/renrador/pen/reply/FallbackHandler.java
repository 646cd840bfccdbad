/*
 * Filters 0xA4 replies out of the chain so no later handler sees them; every other reply goes on
 * unchanged to the next handler, if one is linked.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class FallbackHandler extends ReplyHandler<byte[]> {
    public FallbackHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        // 0xA4 replies are consumed without further handling
        if (response[1] != (byte) 0xa4) {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
