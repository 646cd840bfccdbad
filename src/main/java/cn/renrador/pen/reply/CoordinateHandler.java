package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.model.RobotDeviceType;
import cn.renrador.pen.service.controller.PenService;

/**
 * Decodes 0x8B coordinate replies. The device-type split matches PositionHandler's, without an
 * X10_B branch.
 */
public class CoordinateHandler extends ReplyHandler<byte[]> {

    public CoordinateHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        // T9B_YD2 always takes the three-byte form. The listed T9W-family types take it only when the
        // reply is longer than 5 bytes, and all others take the two-byte form.
        if (response[1] == (byte) 0x8b) {
            //兼容YD2
            if (controller.getDevice().getDeviceType() == RobotDeviceType.T9B_YD2.getValue()) {
                handleTripleCoords(response);
            }
            else {
                if (controller.getDevice().getDeviceType() == RobotDeviceType.T9W_TY.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_H.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_H_TAL.getValue()
                        || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_ZHL.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_A_TY.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.Y9W_A_XF.getValue()
                        || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_TAL.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.X9_TAL.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.W9_XF.getValue() ||
                        controller.getDevice().getDeviceType() == RobotDeviceType.T9W_B.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9B_ZXB.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_YJ.getValue()) {
                    // Longer than 5 bytes means byte 5 is present for the three-byte form.
                    if (response.length > 5) {
                        handleTripleCoords(response);
                    }
                    else {
                        handleDoubleCoords(response);
                    }
                }
                else {
                    handleDoubleCoords(response);
                }
            }
        }
        else {
            this.next.handle(response);
        }
    }

    /**
     * 3个字节
     */
    public void handleTripleCoords(byte[] response) {
        //先默认所有坐标点质量的系数都是0
        controller.setPointWeight(response[3] & 0xFF, 0);
        // Reads bytes 3 to 5, so it needs at least 6 bytes. The page is the 24-bit value of all
        // three bytes.
        controller.setPointData(response[3] & 0xFF, ByteUtils.joinBytes(response[4], response[5]));
        controller.onPageChanged(ByteUtils.toUInt24(response[5], response[4], response[3]));
    }


    /**
     * 2个字节
     */
    public void handleDoubleCoords(byte[] response) {
        // Reads only bytes 3 and 4. Here the weight is set after the point data, the reverse of
        // handleTripleCoords.
        controller.setPointData(response[3] & 0xFF, response[4] & 0xFF);
        //默认权重
        controller.setPointWeight(response[3] & 0xFF, 0);
        controller.onPageChanged(ByteUtils.joinBytes(response[3], response[4]));
    }
}
