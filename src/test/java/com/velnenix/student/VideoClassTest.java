/*
 * Each test launches the app and logs in the student whose course has a video room. It waits for
 * the video fragment's view, then for the student's own tile to hold the local preview. A teacher
 * member then joins the room and publishes a stream. The teacher's room control is posted over
 * HTTP to the API server by control(), and each post is followed by a broadcast "pull" from the
 * teacher before the test polls for the effect. tearDown logs the teacher out and posts values
 * that put the room state and both video flags back, so one test's control doesn't reach the next.
 * The helpers look the fragment up in the video container and address student tiles by their
 * position in the grid.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velnenix.rtc.RtcEngineManager;
import com.velnenix.student.ui.customview.AVChatItemView;
import com.velnenix.student.ui.fragment.AVChatWidgetFragment;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.stub.zego.ZegoRooms;

import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The video class (job 27): after a login whose course has a Zego room the video fragment joins the
 * room, the members' streams play into their tiles, the teacher's room control applies, logout ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoClassTest {

    private static final String ROOM = "room-301";
    private AppHost host;
    /**
     * Stays null if setUp fails before joining the teacher, which is why tearDown checks it.
     */
    private ZegoRooms.Member teacher;

    @Before
    public void setUp() throws Exception {
        host = AppHost.launch();
        assertTrue(host.loginToLessonStart("10000000001"));
        // The fragment is added after login completes, so both its presence and its view are
        // polled for rather than read once.
        assertTrue(host.waitUntil(() -> video() != null && video().getView() != null, 10));
        // the own tile (小明, the first student) shows the local preview once the room is joined
        assertTrue(host.waitUntil(() -> student(0).getRenderParent().getChildCount() == 1, 10));
        teacher = ZegoRooms.member(ROOM, "9001");
        teacher.publish("stream-9001");
    }

    @After
    public void tearDown() throws Exception {
        if (teacher != null) {
            teacher.logout();
        }
        // Puts the room back to state 0 with an empty one_one_id and video_status 1 for both 9001
        // and 1001, undoing what either test posts.
        control("state", "0", "one_one_id", "", "user_id", "9001", "video_status", "1");
        control("user_id", "1001", "video_status", "1");
        host.close();
    }

    @Test
    public void membersPlayInTheirTilesAndTheRoomControlMutesTheOthers() throws Exception {
        assertEquals(View.VISIBLE, host.activity().findViewById(R.id.main_fl_video_container).getVisibility());
        assertEquals("林老师", ((TextView) tile(teacherTile(), R.id.tv_name)).getText().toString());
        ViewGroup grid = video().getView().findViewById(R.id.gl_student_container);
        // The grid is expected to hold six tiles whatever the class size; a seat with no student
        // shows the no_student text in its placeholder, as the third tile does.
        assertEquals(6, grid.getChildCount());
        assertEquals("小红", ((TextView) tile(student(1), R.id.tv_name)).getText().toString());
        assertEquals(host.activity().getString(R.string.no_student),
                ((TextView) tile(student(2), R.id.v_placeholder)).getText().toString());

        // The teacher's stream is rendered into a TextureView added to the tile's render parent,
        // so the first child's type shows that playback started.
        assertTrue(host.waitUntil(() -> teacherTile().getRenderParent().getChildAt(0) instanceof TextureView, 5));
        ZegoRooms.Member classmate = ZegoRooms.member(ROOM, "1002");
        classmate.publish("stream-1002");
        // A member's published stream adds one view to its tile's render parent and its logout
        // removes it, so child counts 1 and 0 follow that member's presence.
        assertTrue(host.waitUntil(() -> student(1).getRenderParent().getChildCount() == 1, 5));
        classmate.logout();
        assertTrue(host.waitUntil(() -> student(1).getRenderParent().getChildCount() == 0, 5));

        // the teacher talks to 小红 alone and turns the own camera off: the others hear nothing
        control("state", "2", "one_one_id", "1002", "user_id", "9001", "video_status", "0");
        teacher.sendBroadcastMessage("pull");
        // One-to-one with 1002, who isn't this student (1001), is expected to mute the speaker,
        // show the 1v1 marker only on the second tile, and, with video_status 0 for 9001, hide the
        // teacher's render view.
        assertTrue(host.waitUntil(() -> RtcEngineManager.getInstance().getEngine().isSpeakerMuted(), 5));
        assertEquals(View.VISIBLE, tile(student(1), R.id.tv_1v1).getVisibility());
        assertEquals(View.GONE, tile(student(0), R.id.tv_1v1).getVisibility());
        assertEquals(View.GONE, teacherTile().getRenderParent().getVisibility());

        // 小红's player is waiting for her stream again when the class ends
        video().setReconnecting("stream-1002", true);
        // The placeholder of the tile just marked reconnecting is read after logout and must be
        // unchanged after 2100 more idle time, so nothing keeps rewriting it once the fragment is
        // removed and the engine is null.
        TextView waiting = (TextView) tile(student(1), R.id.v_placeholder);
        LogoutHelper.logout();
        assertTrue(host.waitUntil(() -> video() == null, 5));
        assertNull(RtcEngineManager.getInstance().getEngine());
        String shown = waiting.getText().toString();
        host.idle(2100);
        assertEquals(shown, waiting.getText().toString());
    }

    @Test
    public void theOwnOneToOneAndCameraAreTheStudentsOwn() throws Exception {
        // Here the one-to-one partner and the video_status target are the student itself (1001).
        // The speaker stays on, the camera_was_closed toast shows, the own preview is hidden, and
        // the room sees the own stream's device state as MUTE.
        control("state", "2", "one_one_id", "1001", "user_id", "1001", "video_status", "0");
        teacher.sendBroadcastMessage("pull");
        assertTrue(host.waitUntil(() -> tile(student(0), R.id.tv_1v1).getVisibility() == View.VISIBLE, 5));
        assertFalse(RtcEngineManager.getInstance().getEngine().isSpeakerMuted());
        assertEquals(host.activity().getString(R.string.camera_was_closed), AppHost.latestToast());
        assertEquals(View.GONE, student(0).getRenderParent().getVisibility());
        ZegoRemoteDeviceState[] states = new ZegoRemoteDeviceState[2];
        // find fills the array it is given for stream-1001; only index 1 is checked.
        ZegoRooms.find(ROOM, "stream-1001", states);
        assertEquals(ZegoRemoteDeviceState.MUTE, states[1]);
        assertNoToastOnAnotherPull();

        // State 3 is expected to end the one-to-one: the own marker goes away and the
        // end_one_one_av_chat toast is shown.
        control("state", "3");
        teacher.sendBroadcastMessage("pull");
        assertTrue(host.waitUntil(() -> tile(student(0), R.id.tv_1v1).getVisibility() == View.GONE, 5));
        assertEquals(host.activity().getString(R.string.end_one_one_av_chat), AppHost.latestToast());
        assertNoToastOnAnotherPull();
    }

    /** Another pull while the room stays in its state neither starts nor ends the one-to-one again. */
    private void assertNoToastOnAnotherPull() {
        // Counts toasts before and after one more pull with 1000 of idle; an equal count means the
        // unchanged state didn't repeat its start or end toast.
        int shown = ShadowToast.shownToastCount();
        teacher.sendBroadcastMessage("pull");
        host.idle(1000);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    private AVChatWidgetFragment video() {
        Fragment fragment = host.activity().getSupportFragmentManager().findFragmentById(R.id.main_fl_video_container);
        return (AVChatWidgetFragment) fragment;
    }

    private AVChatItemView teacherTile() {
        return video().getView().findViewById(R.id.aciv_teacher);
    }

    /**
     * Index 0 is the student's own tile, the one setUp waits on for the local preview.
     */
    private AVChatItemView student(int index) {
        return (AVChatItemView) ((ViewGroup) video().getView().findViewById(R.id.gl_student_container)).getChildAt(index);
    }

    private static View tile(AVChatItemView tile, int id) {
        return tile.findViewById(id);
    }

    /** The teacher's room control, as the class console sends it. */
    private void control(String... fields) throws Exception {
        // fields must alternate name and value, and an odd count runs fields[i + 1] past the end.
        // Any reply other than 200 fails the calling test.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The path is appended straight onto getBaseUrl(), giving .../zego/rooms/room-301/ctrl,
        // the same way the Retrofit base URL is used.
        Request request = new Request.Builder().url(host.standIns.api.getBaseUrl() + "zego/rooms/" + ROOM + "/ctrl")
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
