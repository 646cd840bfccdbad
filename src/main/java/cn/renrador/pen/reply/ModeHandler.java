/*
 * Reports state 110, 111 or 112 when byte 4 of a 0x3F reply is 0, 1 or 2; it never calls next, so
 * any other reply ends its path here.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ModeHandler extends ReplyHandler<byte[]> {
    public ModeHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if(response[1] == 0x3f){
            handleMode(response);
        }
    }

    public void handleMode(byte[] response){
        // Replies of 4 bytes or fewer, and other byte-4 values, report nothing.
        if(response.length>4){
            if(response[4]==0x00){
                controller.reportState(110);
            }else if(response[4]==0x01){
                controller.reportState(111);
            }else if(response[4]==0x02){
                controller.reportState(112);
            }
        }
    }
}
