/*
 * Forms one link in a chain of reply handlers: a reply whose byte 1 is 0x88 has byte 3 reported as
 * state, and any other reply moves to the next handler.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;
import cn.renrador.pen.utils.ResponseParser;

public class BatteryHandler extends ReplyHandler<byte[]> {
    ResponseParser converter = new ResponseParser();

    public BatteryHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0x88) {
            // The reply needs at least 4 bytes here, because byte 3 is read.
            controller.reportState(converter.toInt(response[3]));
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
