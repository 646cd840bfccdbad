/*
 * Turns 0x8A position replies into point and page updates, choosing the byte layout by device
 * type. T9B_YD2 always uses the 3-byte form; the listed T9W-family group uses it only for replies
 * longer than 5 bytes; X10_B uses a 13-byte grid form giving a page, a signed page offset and
 * fractional row and column offsets; every other type uses the 2-byte form.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.model.RobotDeviceType;
import cn.renrador.pen.service.controller.PenService;
import cn.renrador.pen.utils.RobotConstants;

public class PositionHandler extends ReplyHandler<byte[]> {


    public PositionHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0x8a) {
            handlePosition(response);
        }
        else {
            this.next.handle(response);
        }
    }

    public void handlePosition(byte[] response) {

        if (controller.getDevice().getDeviceType() == RobotDeviceType.T9B_YD2.getValue()) {
            handleTripleCoords(response);
        }
        else if (controller.getDevice().getDeviceType() == RobotDeviceType.T9W_TY.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.Y9W_A_XF.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_H.getValue()
                || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_H_TAL.getValue() ||controller.getDevice().getDeviceType() == RobotDeviceType.T9W_ZHL.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.W9_XF.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_TAL.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.X9_TAL.getValue()
                || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_A_TY.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_B.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9B_ZXB.getValue() || controller.getDevice().getDeviceType() == RobotDeviceType.T9W_YJ.getValue()) {
            // Byte 5 exists only when the length is over 5, which the 3-byte path reads.
            if (response.length > 5) {
                handleTripleCoords(response);
            }
            else {
                handleDoubleCoords(response);
            }

        }
        else if (controller.getDevice().getDeviceType() == RobotDeviceType.X10_B.getValue()) {
            // X10_B replies of any other length produce no callback.
            if (response != null && response.length == 13) {
                // With integer division, page = X / GRID_WIDTH + 1 + (Y / GRID_HEIGHT) *
                // GRID_COLUMNS, with X from bytes 4,3 and Y from bytes 8,7, so pages start at 1
                // and run row by row; if width and height were 100 with 5 columns, X 250 and Y 120
                // give 2 + 1 + 5 = 8.
                int page = ByteUtils.toUInt16(response[4], response[3]) / RobotConstants.GRID_WIDTH + 1 + ByteUtils.toUInt16(response[8], response[7]) / RobotConstants.GRID_HEIGHT * RobotConstants.GRID_COLUMNS;
                controller.onPageChanged(page);
                int pageOffset = 0;
                // Any nonzero byte 12 makes the byte-11 magnitude negative, so 5 with flag 1 gives
                // -5.
                if (ByteUtils.toUnsigned(response[12]) > 0) {
                    pageOffset = ByteUtils.toUnsigned(response[11]) * -1;
                }
                else {
                    pageOffset = ByteUtils.toUnsigned(response[11]);
                }
                controller.onPageOffset(pageOffset);

                //零点偏差计算
                float rowOffset = (float) ((((ByteUtils.toUInt16(response[8], response[7])) % RobotConstants.GRID_HEIGHT - RobotConstants.ORIGIN_Y)) / 10.0);
                // Each offset is the remainder inside a grid cell minus the origin, divided by
                // 10.0; if width were 100 and ORIGIN_X 20, X 250 gives (50 - 20) / 10 = 3.0.
                float columnOffset =(float)( (((ByteUtils.toUInt16(response[4], response[3])) % RobotConstants.GRID_WIDTH - RobotConstants.ORIGIN_X))/ 10.0)  ;
                controller.getDevice().setRowOffset(rowOffset);
                controller.getDevice().setColumnOffset(columnOffset);
            }
        }
        else {
            handleDoubleCoords(response);
        }

    }


    /**
     * 3个字节
     */
    public void handleTripleCoords(byte[] response) {
        // Weight is set to 0 before the point data here, the reverse of handleDoubleCoords.
        controller.setPointWeight(response[3] & 0xFF, 0);
        controller.setPointData(response[3] & 0xFF, ByteUtils.joinBytes(response[4], response[5]));
        // The page is a 24-bit value from bytes 5, 4 and 3, passed in that order.
        controller.onPageChanged(ByteUtils.toUInt24(response[5], response[4], response[3]));


    }


    /**
     * 2个字节
     */
    public void handleDoubleCoords(byte[] response) {
        // Reads only bytes 3 and 4, so a 5-byte reply is enough.
        controller.setPointData(response[3] & 0xFF, response[4] & 0xFF);
        controller.setPointWeight(response[3] & 0xFF, 0);
        controller.onPageChanged(ByteUtils.joinBytes(response[3], response[4]));

    }

}
