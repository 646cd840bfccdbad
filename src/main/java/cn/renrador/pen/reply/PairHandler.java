/*
 * Handles the 0x84 device-info reply: fields at fixed byte positions are stored in the controller,
 * the pairing is recorded with PairedRecoder, and follow-up work is set off from device state,
 * namely a clock push with 0x87, a one-time event while the auth flag is 0, and extra requests for
 * C7 and X10_B.
 */
package cn.renrador.pen.reply;

import cn.renrador.pen.handler.ReplyHandler;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.model.RobotDeviceType;
import cn.renrador.pen.service.controller.PenService;
import cn.renrador.pen.utils.PairedRecoder;

import java.util.Calendar;

public class PairHandler extends ReplyHandler<byte[]> {

    public PairHandler(PenService controller) {
        super(controller);
    }

    @Override
    public void handle(byte[] response) {

        if (response[1] == (byte) 0x84) {
            handleDeviceInfo(response);
        }
        else {
            if (next != null) {
                next.handle(response);
            }
        }
    }

    private void handleDeviceInfo(byte[] response) {
        controller.setPairType(response[3] & 0xFF);
        // Both arrays list bytes from high index to low, so byte 4 comes before byte 3 and the id
        // is bytes 8 down to 5; byte 3 also gives the pair type.
        byte[] targetAddress = new byte[] {response[4], response[3]};
        controller.setAddress(targetAddress);
        byte[] id = new byte[] {response[8], response[7], response[6], response[5]};
        controller.setDeviceId(id);
        RobotDevice robotDevice = controller.getDevice();
        PairedRecoder.save(robotDevice.getAddress(), robotDevice.getName(), robotDevice.getDeviceType(), robotDevice.getFirmware());
        if (robotDevice == null || !robotDevice.isTimeSynced()) {
            // Stores sendCommand's result, so a failed send leaves the flag false and the next
            // 0x84 reply tries again.
            robotDevice.setTimeSynced(syncTime());
        }
        if (controller.getDevice().getAuthFlag() == 0){
            controller.notifyEvent(6,controller.getDevice().getAddress());
            // Setting the flag to 1 keeps event 6 from firing on later pairing replies.
            controller.getDevice().setAuthFlag(1);
        }
        if (controller.getDevice().getDeviceType() == RobotDeviceType.C7.getValue()) {
            controller.sendCommand((byte) 0xC9, new byte[] {});
        }

        if (controller.getDevice().getDeviceType() == RobotDeviceType.X10_B.getValue()) {
            controller.sendCommand((byte) 0x8E, new byte[] {});
        }

    }

    boolean syncTime() {
        Calendar calendar = Calendar.getInstance();
        // Five bytes: year minus 2000, Calendar's 0-based month plus 1, day, 24-hour hour and
        // minute, from the default time zone; March has index 2 and is sent as 3.
        byte[] time = new byte[] {(byte) (calendar.get(Calendar.YEAR) - 2000),
                                  (byte) (calendar.get(Calendar.MONTH) + 1),
                                  (byte) calendar.get(Calendar.DAY_OF_MONTH),
                                  (byte) calendar.get(Calendar.HOUR_OF_DAY),
                                  (byte) calendar.get(Calendar.MINUTE),};
        return controller.sendCommand((byte) 0x87, time);
    }
}
