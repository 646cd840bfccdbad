/*
 * Decodes a 0xA0 reply with ByteUtils.readValue and hands the resulting int to the controller as
 * the version; other replies go to the next handler if linked.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class VersionHandler extends ReplyHandler<byte[]> {

    public VersionHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xa0) {
            int version = ByteUtils.readValue(response);
            controller.onVersion(version);

        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
