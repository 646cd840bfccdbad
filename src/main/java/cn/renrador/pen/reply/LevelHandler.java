/*
 * Reads a 16-bit value from bytes 4 and 3 of a 0x8F reply and reports it as the level result;
 * other replies pass down the chain.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class LevelHandler extends ReplyHandler<byte[]> {

    public LevelHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {


        if (response[1] == (byte) 0x8f) {
            int value = ByteUtils.toUInt16(response[4], response[3]);
            controller.onLevelResult(value);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
