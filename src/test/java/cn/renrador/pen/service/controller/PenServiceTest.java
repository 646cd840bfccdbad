package cn.renrador.pen.service.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.os.Looper;

import cn.renrador.pen.callback.RenraDorActivity;
import cn.renrador.pen.model.RobotDeviceType;

import com.velnenix.stub.pen.PenBoardStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The board's replies go through PenService's reply chain to the bound activity's callbacks. */
@RunWith(RobolectricTestRunner.class)
// VelneNixApplication is still excluded
@Config(application = Application.class)
public class PenServiceTest {

    private static final String ADDRESS = "11:22:33:44:55:66";

    private PenBoardStub board;
    private PenActivity activity;
    private BluetoothGatt gatt;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PenService service = Robolectric.setupService(PenService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PenService.class), service.onBind(null));
        activity = Robolectric.buildActivity(PenActivity.class).setup().get();

        board = new PenBoardStub(RobotDeviceType.T8A.getValue(), 6, 102, 0x5A, new byte[] {1, 2, 3, 4});
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(board.getService());
            board.attach(g, shadowOf(g).getGattCallback());
        });
        activity.b().a(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusPageAndPointsReachTheActivity() {
        // paired after the status and device info replies; the battery is the status reply's
        assertEquals(Arrays.asList("state 1", "state 2 " + ADDRESS + " battery 6 firmware 102"), activity.events);

        activity.events.clear();
        board.turnPage(3);
        board.write(1200, 340, 512, 0x11);
        board.write(1210, 342, 0, 0x10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("page 3", "point 3 1200 340 512 17", "point 3 1210 342 0 16"), activity.events);
    }

    @Test
    public void frameShorterThanItsLengthIsDropped() {
        activity.events.clear();
        // a battery reply (0x88) that says 2 bytes follow but holds 1
        byte[] value = {(byte) 0xAA, (byte) 0x88, 2, 5};
        BluetoothGattCharacteristic tx = gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"))
                .getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
        tx.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error 板子回复不完整: [-86, -120, 2, 5]"), activity.events);
    }

    public static class PenActivity extends RenraDorActivity {
        final List<String> events = new ArrayList<>();

        @Override public void onPenServiceError(String msg) { events.add("error " + msg); }

        @Override
        public void onStateChanged(int state, String address) {
            events.add(state != 2 ? "state " + state : "state 2 " + address + " battery " + b().getDevice().getBattery()
                    + " firmware " + b().getDevice().getFirmware());
        }

        @Override public void onPageInfo(int page, int offset) { events.add("page " + page); }

        @Override
        public void onPenPositionChanged(int page, int x, int y, int f, byte key) {
            events.add("point " + page + " " + x + " " + y + " " + f + " " + key);
        }

        @Override public void onWidthAndHeight(int width, int height) { }
        @Override public void onSupportPenPressureCheck(boolean b) { }
        @Override public void onCheckPressureing() { }
        @Override public void onCheckPressureFinish(int i) { }
        @Override public void onCheckModuleUpdateFinish(byte[] bytes) { }
        @Override public void requetMemorySizeCallBack(int size) { }
        @Override public void onD7ReadPoint(int i, int i1, byte b) { }
        @Override public void onPageNumberAndCategory(int i, int i1) { }
        @Override public void onLargeOffLineNoteSyncFinished(String address, String count) { }
        @Override public void onPenPointPositionChanged(int i, float v, float v1, int i1, byte b, int i2) { }
    }
}
