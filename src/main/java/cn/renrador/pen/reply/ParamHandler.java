/*
 * Copies device parameters from a 0x8E reply into the device model: write attribute, width,
 * height, erase threshold and tip value come from fixed byte positions, then width and height go
 * to updateParams. A 12-byte reply also yields X and Y offsets from bytes 8 to 11.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;
import cn.renrador.pen.utils.BitUtils;

public class ParamHandler extends ReplyHandler<byte[]> {

    public ParamHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0x8e) {
            handleDeviceParams(response);
        }
        else {
            next.handle(response);
        }
    }

    public void handleDeviceParams(byte[] response){
        controller.getDevice().setWriteAttribute(ByteUtils.toUnsigned(response[3]));
        // Each pair is passed higher index first, such as bytes 5 and 4 for width.
        controller.getDevice().setWidth(ByteUtils.toUInt16(response[5],response[4]));
        controller.getDevice().setHeight(ByteUtils.toUInt16(response[7],response[6]));
        controller.getDevice().setEraseThreshold(ByteUtils.toUInt16(response[9],response[8]));
        controller.getDevice().setTipValue(ByteUtils.toUnsigned(response[10]));
        // updateParams takes height before width, the reverse of the setters above.
        controller.updateParams(ByteUtils.toUInt16(response[7],response[6]),ByteUtils.toUInt16(response[5],response[4]));


        if(response.length==12){ // longer replies carry two signed values; bit 7 of the high byte holds the sign
            boolean abssignX = BitUtils.getBits(response[9],7,1)>1;
            // The low seven bits of byte 9 are joined with byte 8 as the magnitude, and the sign
            // test then negates it.
            int x = ByteUtils.toUInt16((byte)BitUtils.getBits(response[9],0,7),response[8]);
            if(abssignX){
               x = -1* x;
            }
            boolean abssignY = BitUtils.getBits(response[11],7,1)>1;
            int y =ByteUtils.toUInt16((byte)BitUtils.getBits(response[11],0,7),response[10]);
            if(abssignY){
                y = -1* y;
            }

            controller.getDevice().setOffsetX(x);
            controller.getDevice().setOffsetY(y);
        }

    }
}
