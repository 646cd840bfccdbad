/*
 * Hands the whole 0xA2 reply to the controller as sync information, leaving the byte layout to it;
 * replies with other type bytes go to the next handler.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class DataSizeHandler extends ReplyHandler<byte[]> {

    public DataSizeHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xa2) {
            controller.onSyncInfo(response);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
