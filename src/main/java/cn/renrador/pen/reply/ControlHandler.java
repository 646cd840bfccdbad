/*
 * Drives the offline-note transfer on 0xA5 replies: byte 3 chooses between answering with a
 * follow-up 0xA5 command and counting down the stored notes to either ask for more or end.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class ControlHandler extends ReplyHandler<byte[]> {
    public ControlHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0xa5) {
            handleCommand(response[3]);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }
    }

    private void handleCommand(byte status) {

        // Masking makes the byte unsigned, so 0x80 to 0xFF become codes 128 to 255 and take the
        // note-finished branch.
        int code = status & 0xff;
        if (code == 0) {
            controller.sendCommand((byte) 0xA5, new byte[] {3});
        }else if (code == 1){
            controller.sendCommand((byte) 0xA5, new byte[] {2});
        }else {
            // Example: a stored count of 3 leaves 2, so 0xA2 asks for the next note; a count of 1
            // leaves 0, so 0xA1 is sent and syncing ends.
            int notesLeft = controller.getDevice().getOfflineCount() - 1;
            controller.setOfflineCount(notesLeft);
            controller.onNoteTransferred();
            if (notesLeft > 0) { // more data left: request the next part
                controller.sendCommand((byte) 0xA2, new byte[] {});
            }
            else {
                controller.sendCommand((byte) 0xA1, new byte[] {});
                controller.setSyncing(false);
            }
        }


    }
}
