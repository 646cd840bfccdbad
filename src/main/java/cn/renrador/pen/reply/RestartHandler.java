/*
 * Tells the controller the device is ready when a 0xC9 reply arrives, the same callback
 * ModelHandler uses for most types; other replies pass to the next handler.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class RestartHandler extends ReplyHandler<byte[]> {

    public RestartHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0xc9) {
            controller.onDeviceReady();
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
