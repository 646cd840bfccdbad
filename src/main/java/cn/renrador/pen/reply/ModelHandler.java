/*
 * Handles 0xD8 replies by device type: W7 and X9_TAL report state 100 or 101 from byte 3, while
 * every other type is told the device is ready; other replies pass to the next handler.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.model.RobotDeviceType;
import cn.renrador.pen.service.controller.PenService;

public class ModelHandler extends ReplyHandler<byte[]> {
    public ModelHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0xd8) {
            if (controller.getDevice().getDeviceType() == RobotDeviceType.W7.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.X9_TAL.getValue()) {
                // Byte 3 values other than 0x00 and 0x01 report nothing for these two types.
                if (response[3] == 0x00) {
                    controller.reportState(100);
                }
                else if (response[3] == 0x01) {
                    controller.reportState(101);
                }
            }else {
                controller.onDeviceReady();
            }
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
