/*
 * Tests the app's Bluetooth board flow under Robolectric with a PenBoardStub that advertises,
 * serves its GATT service and writes strokes. setUp enables the shadow adapter and grants the
 * permissions. pickBoard taps a scan button, feeds an advertisement to the scan callbacks and taps
 * the first list entry. The GATT connection interceptor then hands the shadow gatt to the stub.
 * Board state changes are collected from EventBus as "state needDetection" strings, and stroke
 * paths are read back from the track_submit messages the long link stub received.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.renrador.pen.model.RobotDeviceType;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenix.eventbus.events.BoardStateChangeEvent;
import com.velnenix.student.entity.ReportQuestionEntity;
import com.velnenix.student.ui.fragment.BaseFragment;
import com.velnenix.stub.pen.PenBoardStub;
import com.velnenix.utils.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import socket_pb.LongLinkMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The board as the app joins it: scanned, picked, connected, written on and lost (BaseRenraDorActivity). */
@RunWith(RobolectricTestRunner.class)
public class PenBoardTest {

    /**
     * A fixed address makes getRemoteDevice return the same device for the scan results and the
     * connection.
     */
    private static final String ADDRESS = "11:22:33:44:55:66";

    /**
     * Filled by onBoardState in arrival order; tests clear it when they want only later changes.
     */
    private final List<String> states = new ArrayList<>();
    private AppHost host;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private PenBoardStub board;

    @Before
    public void setUp() throws Exception {
        host = AppHost.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // PrefsManager outlives a test: no board is saved yet
        PrefsManager.getInstance().setBluetoothAddress("");
        // Registering before any step means the first state change is already captured; tearDown
        // unregisters so a later test instance does not receive the events as well.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        host.close();
    }

    @Subscribe
    public void onBoardState(BoardStateChangeEvent event) {
        states.add(event.getState() + " " + event.isNeedDetection());
    }

    @Test
    public void connectBoardOnTheLoginPageAndCheckIt() {
        pickBoard(R.id.iv_connect_board, 6);
        // State 1 and then 2, both with detection, because the board was connected from the login
        // page.
        assertEquals(Arrays.asList("1 true", "2 true"), states);
        assertEquals(host.activity().getString(R.string.board_connected), AppHost.latestToast());
        // 6 is the battery given to PenBoardStub in pickBoard, and 102 its firmware number read
        // back as text.
        assertEquals(6, host.activity().getPenService().getDevice().getBattery());
        assertEquals("102", host.activity().getPenService().getDevice().getFirmware());
        // With battery 6 no low-battery dialog is open, unlike in the battery-3 test.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // the entry asks for the board check (mode 273): a stroke reaches it and is judged
        assertTrue(host.activity().findViewById(R.id.tv_topic).isShown());
        writeStroke();
        // The check answers this stroke with the write_again toast.
        assertTrue(host.waitUntil(() -> host.activity().getString(R.string.write_again).equals(AppHost.latestToast()), 5));
    }

    @Test
    public void lowBatteryWarnsAndALostBoardReconnectsWhileLoggedIn() {
        pickBoard(R.id.iv_connect_board, 3);
        // Battery 3 raises the board_battery_low dialog, which battery 6 does not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.activity().getString(R.string.board_battery_low),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());

        // logged in, with the board check gone with the login page
        assertTrue(host.loginToLessonStart("10000000001"));
        // Clearing here leaves only the loss and the reconnect in states.
        states.clear();
        board.drop();
        host.idle(200);
        assertFalse(host.activity().isBoardConnected());
        // A new advertisement is what lets the app's scan find the board again.
        advertise();
        assertTrue(host.waitUntil(() -> host.activity().isBoardConnected(), 5));
        // State 0 for the loss, then 1 and 2 without detection, since the board check left with
        // the login page.
        assertEquals(Arrays.asList("0 true", "1 false", "2 false"), states);
    }

    @Test
    public void strokesOnAnOpenQuestionGoToTheTeacher() {
        // a device whose numbers take a decimal comma
        Locale.setDefault(Locale.GERMANY);
        assertTrue(host.loginToLessonStart("10000000001"));
        pickBoard(R.id.tv_start_study, 6);
        BaseFragment page = (BaseFragment) host.shownFragment();
        page.showReportQuestion(new ReportQuestionEntity(501, 3, 1, 1, 1));
        page.startRecordTrack(272);
        writeStroke();

        String student = PrefsManager.getInstance().getUserIdString();
        // Waits for the third point; a timeout is not asserted here, so it surfaces in the match
        // below, which shows the path as its message.
        host.waitUntil(() -> trackSubmitted(student).contains(" 3,"), 5);
        String path = trackSubmitted(student);
        // Pressure keeps a decimal point even under the German locale: 512 appears as 0.50, 600 as
        // 0.59 and the lift at 0 as 0.00.
        assertTrue(path, path.matches("1200 340 \\d+ 0\\.50 1,1260 380 \\d+ 0\\.59 2,1300 420 \\d+ 0\\.00 3,"));

        // the page is left with the pen down: the next page's first stroke has its start again
        board.write(600, 600, 512, 0x11);
        host.idle(200);
        page.stopRecordTrack();
        page.startRecordTrack(272);
        writeStroke();
        // Waits for a " 3," past the end of the first path, which is the end of the second stroke.
        host.waitUntil(() -> trackSubmitted(student).lastIndexOf(" 3,") > path.length(), 5);
        String next = trackSubmitted(student);
        // The leading .*, allows for the first stroke and the stray point; the second stroke must
        // still begin at its own first point.
        assertTrue(next, next.matches(".*,1200 340 \\d+ 0\\.50 1,1260 380 \\d+ 0\\.59 2,1300 420 \\d+ 0\\.00 3,"));
    }

    @Test
    public void replyShorterThanItsLengthIsDropped() {
        pickBoard(R.id.iv_connect_board, 6);
        // a battery reply (0x88) that says 2 bytes follow but holds 1
        byte[] value = {(byte) 0xAA, (byte) 0x88, 2, 5};
        // Index 1 is the characteristic the stub's replies arrive on.
        BluetoothGattCharacteristic tx = board.getService().getCharacteristics().get(1);
        tx.setValue(value);
        // Calling the shadow gatt's callback makes the app parse the bytes as if the board had
        // sent them.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, value);
        host.idle(100);
        // Java bytes are signed, so 0xAA prints as -86 and 0x88 as -120 in the toast.
        assertEquals("onPenServiceError:板子回复不完整: [-86, -120, 2, 5]", AppHost.latestToast());
        // No state change was posted, so the malformed reply did not drop the connection.
        assertEquals(Arrays.asList("1 true", "2 true"), states);
    }

    /** Opens the scan with the button, the board answers it, and the student picks it. */
    private void pickBoard(int button, int battery) {
        // Only the battery comes from the caller; firmware 102 and the other values are the same
        // in every test.
        board = new PenBoardStub(RobotDeviceType.T8A.getValue(), battery, 102, 0x5A, new byte[] {1, 2, 3, 4});
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // the stack names the device as it advertises itself
        shadowOf(device).setName(board.advertisement(device).getScanRecord().getDeviceName());
        // Runs when the app opens GATT: it keeps the gatt for tests that inject replies, offers
        // the stub's service to discovery and lets the stub answer through the app's callback.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(board.getService());
            board.attach(g, shadowOf(g).getGattCallback());
        });
        host.activity().findViewById(button).performClick();
        // Gives the scan time to start so that its callbacks are registered before advertise runs.
        host.idle(200);
        advertise();
        RecyclerView list = host.activity().findViewById(R.id.cv_container).findViewById(R.id.recyclerView);
        assertEquals(board.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
        list.getChildAt(0).performClick();
        // Allows up to 5 s for the connection and service discovery to finish.
        assertTrue(host.waitUntil(() -> host.activity().isBoardConnected(), 5));
    }

    /** The board advertises while the app scans. */
    private void advertise() {
        // Every registered scan callback gets the result, so it does not matter which part of the
        // app started the scan.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, board.advertisement(device));
        }
        host.idle(200);
    }

    private void writeStroke() {
        board.turnPage(3);
        board.write(1200, 340, 512, 0x11);
        board.write(1260, 380, 600, 0x11);
        board.write(1300, 420, 0, 0x10);
    }

    /** The paths of the student's event 1001 (track_submit) messages on the long link, each followed by ','. */
    private String trackSubmitted(String student) {
        StringBuilder path = new StringBuilder();
        for (LongLinkMessage.ClassMsg message : host.standIns.link.received(student)) {
            JsonObject event = JsonParser.parseString(message.getContent()).getAsJsonObject();
            // Other messages from the student are skipped; the body is itself JSON text holding
            // the path.
            if (event.get("event").getAsInt() == 1001 && event.get("event_id").getAsString().equals("track_submit")) {
                String body = event.get("body").getAsString();
                path.append(JsonParser.parseString(body).getAsJsonObject().get("path").getAsString()).append(',');
            }
        }
        // An empty string when nothing was submitted yet.
        return path.toString();
    }
}
