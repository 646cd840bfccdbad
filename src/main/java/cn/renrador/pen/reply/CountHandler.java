/*
 * Reads a 16-bit write count from bytes 4 and 3 of a 0x8C reply and hands it to the controller;
 * other replies continue down the chain.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class CountHandler extends ReplyHandler<byte[]> {

    public CountHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0x8c) {
            // Needs at least 5 bytes; byte 4 is passed first and byte 3 second.
            int wrote = ByteUtils.toUInt16(response[4], response[3]);
            controller.onWriteCount(wrote);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
