/*
 * Calls the controller's reset-result callback when a 0xD3 reply arrives, and otherwise hands the
 * reply to the next handler, if one is linked.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ResetHandler extends ReplyHandler<byte[]> {
    public ResetHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xd3) {
            controller.onResetResult();
        } else {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
