/*
 * Verifies the device on 0xD7 replies by reading a brand code and checking its leading byte;
 * replies with other type bytes go to the next handler.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class DeviceCheckHandler extends ReplyHandler<byte[]> {


    public DeviceCheckHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0xd7) {
            handleDeviceFlags(response);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }
    }


    public void handleDeviceFlags(byte[] response){
        // Byte 2 must be at least 3, or nothing is read.
        if((response[2]&0xff)>=3) {
            byte[] brandCode={response[4],response[3]};

            // Only 0x80, 0x81 or 0x82 in byte 4 store the code (bytes 4 then 3) and report
            // verification; any other value is ignored.
            if (ByteUtils.toUnsigned(response[4]) == 0x80 || ByteUtils.toUnsigned(response[4]) == 0x81 || ByteUtils.toUnsigned(response[4]) == 0x82) {
                controller.getDevice().setBrandCode(brandCode);
                controller.onDeviceVerified(response);
            }
        }

    }



}
