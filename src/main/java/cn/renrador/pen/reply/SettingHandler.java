/*
 * Passes byte 3 of a 0xD2 reply, as a signed byte, to the controller as the setting result;
 * replies with any other type byte go to the next handler.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class SettingHandler extends ReplyHandler<byte[]> {

    public SettingHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0xd2) {
            controller.onSettingResult(response[3]);
        } else {
            if (next != null) {
                next.handle(response);
            }
        }
    }
}
