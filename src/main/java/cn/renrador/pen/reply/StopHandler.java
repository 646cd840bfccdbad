/*
 * Handles a 0xB5 reply by setting the device's state to 0 and firing the paused callback; for a
 * listed group of models it first sets device state 0x04.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.model.RobotDeviceType;
import cn.renrador.pen.service.controller.PenService;

public class StopHandler extends ReplyHandler<byte[]> {

    public StopHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0xb5) {
            // The model code is read as unsigned and compared with RobotDeviceType values, where
            // other handlers compare getDeviceType.
            int model = ByteUtils.toUnsigned(controller.getDevice().getModelCode());
            if (model == RobotDeviceType.T8A.getValue() || model == RobotDeviceType.T8B.getValue() || model == RobotDeviceType.T8C.getValue() || model == RobotDeviceType.T9A.getValue() || model == RobotDeviceType.T9W_B_KZ.getValue()
                    || model == RobotDeviceType.T9W_WX.getValue() || model == RobotDeviceType.T9E.getValue() || model == RobotDeviceType.X8.getValue()|| model == RobotDeviceType.X8E_A5.getValue()) {
                controller.setDeviceState((byte) 0x04);
            }
            controller.getDevice().setState(0);
            controller.onPaused();
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }

    }
}
