/*
 * Processes the 0x80 status reply: it stores the offline note count, battery and device state,
 * then acts on the mode byte, starting an offline sync with 0xA2 for mode 10 or sending 0x84 for
 * mode 4.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.service.controller.PenService;

public class StatusHandler extends ReplyHandler<byte[]> {

    public StatusHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {
        if (response[1] == (byte) 0x80) {
            handleStatus(response);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }
    }


    private void handleStatus(byte[] response) {
        if (response.length >= 9) {
            // With 9 or more bytes the count is 16 bits from bytes 8 and 5; shorter replies use
            // byte 5 alone, so they top out at 255.
            int offlineCount = ByteUtils.toUInt16(response[8], response[5]);
            controller.setOfflineCount(offlineCount);

        }
        else {
            int offlineCount = response[5] & 0xFF;
            controller.setOfflineCount(offlineCount);
        }
        byte battery = response[4];
        controller.setBattery(battery);
        byte mode = response[3];
        controller.setDeviceState(mode);
        // The isSyncing check keeps repeated mode-10 replies from restarting the sync;
        // ControlHandler clears the flag after the last note. The event carries only byte 5.
        if (mode == 10 && !controller.isSyncing()) {
            controller.setSyncing(true);
            controller.notifyEvent(4, String.valueOf(response[5] & 0xFF));
            controller.sendCommand((byte) 0xA2, new byte[] {});
        }
        else if (controller.getDevice() != null && mode == 4) {
            if (controller.getDevice().getAuthFlag() == 0) {
                controller.notifyEvent(2, controller.getDevice().getAddress());
            }
            controller.sendCommand((byte) 0x84, new byte[] {});
        }


        if (response.length >= 8) {
            controller.setExtendedStatus(true);
        }
        else {
            controller.setExtendedStatus(false);
        }
    }

}
