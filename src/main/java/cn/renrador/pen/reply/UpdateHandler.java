/*
 * Turns a 0x83 reply into an update message: when byte 2 is 1 and byte 3 is 4 it sends a fixed
 * low-battery text, otherwise ResponseParser builds the text from the whole reply.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;
import cn.renrador.pen.utils.ResponseParser;

public class UpdateHandler extends ReplyHandler<byte[]> {

    ResponseParser converter = new ResponseParser();

    public UpdateHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0x83) {
            if ((1 == converter.toInt(response[2])) && converter.toInt(response[3]) == 4) {// 不能进行升级
                // The text says firmware can't be upgraded with battery below 40%.
                controller.onUpdateMessage("电量低于40%，不能升级新固件");
            }
            else {
                controller.onUpdateMessage(converter.toMessage(response));
            }
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
