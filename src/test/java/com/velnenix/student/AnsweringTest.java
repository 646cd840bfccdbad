package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenix.lib_camera.manager.CameraPreviewManager;
import com.velnenix.student.ui.fragment.DetermineLevelFragment;
import com.velnenix.student.ui.fragment.LoginSuccessFragment;
import com.velnenix.student.util.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import socket_pb.LongLinkMessage;

/**
 * Answering questions (job 31) in camera mode: the determine page, a photo of the answer submitted over
 * the long link (event 1003), and the teacher's correction shown by the status widget; the camera preview
 * that takes the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AnsweringTest {

    /**
     * The student id appears in the long-link traffic and the stage report; TEACHER is also parsed
     * into the numeric teacher_id of corrections.
     */
    private static final String STUDENT = "1002";
    private static final String TEACHER = "9001";
    /**
     * The question id that the corrections name and that the first submission is checked against.
     */
    private static final long FIRST_QUESTION = 50103;

    private AppHost host;
    /** What the class server had from the student before this test. */
    private int earlier;

    @Before
    public void setUp() throws Exception {
        host = AppHost.launch();
        // the user grants the permissions; the tablet has a back camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing with the camera shadow, so the preview has a camera to
        // open.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        host.close();
        // the class server keeps the student's stage: leave it waiting, as it was
        host.standIns.api.reportStage(stageReport(1100, "waiting"));
    }

    @Test
    public void anAnswerGoesOutAndTheTeachersCorrectionShows() throws Exception {
        openFirstQuestion();
        answerByPhoto();
        // The message body is itself a JSON string, so it is parsed a second time to read the
        // question and answer_url.
        JSONObject submit = new JSONObject(waitForSubmits(1).get(0));
        assertEquals(FIRST_QUESTION, submit.getJSONObject("question").getLong("id"));
        assertTrue(submit.getString("answer_url").startsWith(host.standIns.api.getBaseUrl()));
        // group_correcting is the view expected while the answer waits for the teacher.
        assertTrue(host.waitUntil(() -> host.activity().findViewById(R.id.group_correcting).isShown(), 5));

        // Record status 2 leads to the right-answer path: the expected growth text is formatted
        // with 5, and the next question's topic must follow.
        host.standIns.link.correct(TEACHER, STUDENT, correction(2).put("single_score", 5).put("right_score", 3).toString());
        String growth = host.activity().getString(R.string.correct__right_growth_value, 5);
        assertTrue(host.waitUntil(() -> showsText(growth), 5));
        // a right answer moves on to the next question
        assertTrue(host.waitUntil(() -> ((TextView) host.activity().findViewById(R.id.tv_topic)).getText()
                .toString().contains("补全图形的规律"), 5));
    }

    @Test
    public void aWrongAnswerAndATimeoutOfferAnotherTry() throws Exception {
        openFirstQuestion();
        answerByPhoto();
        waitForSubmits(1);
        // Record status 3 with a remark must show the wrong-answer text and the remark inside the
        // reason text.
        host.standIns.link.correct(TEACHER, STUDENT, correction(3).put("remark", "少画了一个").toString());
        assertTrue(host.waitUntil(() -> showsText(host.activity().getString(R.string.correct_wrong))
                && showsText(host.activity().getString(R.string.correct_wrong_reason, "少画了一个")), 5));
        // tv_back leaves the result so that the same question can be answered again.
        click(R.id.tv_back);

        // acked but never corrected: the wait ends in a timeout that offers to submit again
        answerByPhoto();
        waitForSubmits(2);
        // Advances the main looper by the app's maximum correction wait, after which the timeout
        // text is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppConfig.getMaxCorrectWaitTime()));
        assertTrue(host.waitUntil(() -> showsText(host.activity().getString(R.string.correct_timeout)), 5));
        // Resubmitting must produce a third 1003 message.
        click(R.id.tv_recommit);
        waitForSubmits(3);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void thePreviewTakesTheSupportedSizeThatFitsTheScreen() {
        CameraPreviewManager preview = new CameraPreviewManager(host.activity());
        // Nothing lays the view out, so surfaceCreated is called directly; the camera opens
        // asynchronously, hence the wait for the field.
        preview.surfaceCreated(preview.getHolder());
        assertTrue(host.waitUntil(() -> ReflectionHelpers.getField(preview, "camera") != null, 5));
        // the screen's own size
        assertEquals("1920x1080", previewSize(preview, 1280, 720, 1920, 1080, 2560, 1440));
        // of the sizes near the screen's aspect, the one nearest its width
        assertEquals("1920x1200", previewSize(preview, 1920, 1200, 2560, 1440));
        // none near it: the nearest aspect
        assertEquals("1440x1080", previewSize(preview, 1280, 1024, 1440, 1080));
    }

    @Test
    @Config(shadows = SlowCamera.class)
    public void everyCameraOpenedIsReleasedOnceItsSurfaceGoes() {
        // a second back camera (facing 0), which is not opened as well
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        CameraPreviewManager preview = new CameraPreviewManager(host.activity());
        SurfaceHolder holder = preview.getHolder();
        // the surface goes while the camera opens
        preview.surfaceCreated(holder);
        // The surface goes while SlowCamera still holds the open at the gate; the camera opened
        // afterwards must still be released.
        preview.surfaceDestroyed(holder);
        // open hands its permit straight back, so this one release lets this open and every later
        // one through.
        SlowCamera.gate.release();
        assertTrue(host.waitUntil(() -> SlowCamera.allReleased(1), 5));
        // it goes and comes back while the camera opens, so two opens run
        SlowCamera.gate.acquireUninterruptibly();
        preview.surfaceCreated(holder);
        preview.surfaceDestroyed(holder);
        preview.surfaceCreated(holder);
        SlowCamera.gate.release();
        // Three opens in all: the one from the first phase plus the two started here.
        assertTrue(host.waitUntil(() -> SlowCamera.opened.size() == 3, 5));
        // Lets looper and wall-clock time pass so the opens settle before the last surface loss.
        host.idle(200);
        preview.surfaceDestroyed(holder);
        // All three must be released, including the one whose surface came back.
        assertTrue(SlowCamera.allReleased(3));
    }

    /** A camera that opens when the test lets it, as a slow one does; it keeps each camera it opened. */
    @Implements(Camera.class)
    public static class SlowCamera extends ShadowCamera {
        /**
         * Starts with no permits, so open blocks until the test releases one; because open returns
         * the permit at once, the gate stays open until the test takes it back.
         */
        static final Semaphore gate = new Semaphore(0);
        /**
         * Appended on the thread that opens the camera and read by the test thread, hence the
         * copy-on-write list.
         */
        static final List<Camera> opened = new CopyOnWriteArrayList<>();

        @Implementation
        protected static Camera open(int cameraId) {
            gate.acquireUninterruptibly();
            gate.release();
            Camera camera = ShadowCamera.open(cameraId);
            opened.add(camera);
            return camera;
        }

        /**
         * True only when exactly count cameras were opened and all are released, so an extra open
         * also makes it false.
         */
        static boolean allReleased(int count) {
            return opened.size() == count && opened.stream().allMatch(camera -> shadowOf(camera).isReleased());
        }
    }

    /** The preview size the camera is set to when the device supports these sizes (width, height, ...). */
    private static String previewSize(CameraPreviewManager preview, int... sizes) {
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // Resets the shadow's supported preview sizes, so only the sizes given here are offered.
        shadowOf(parameters).initSupportedPreviewSizes();
        for (int i = 0; i < sizes.length; i += 2) {
            shadowOf(parameters).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        }
        // This relies on the camera shadow giving configureCamera this same Parameters object, so
        // that it chooses among the sizes added above.
        preview.configureCamera();
        return shadowOf(parameters).getPreviewWidth() + "x" + shadowOf(parameters).getPreviewHeight();
    }

    /** A stage the class server kept from an earlier session; the start button resumes it. */
    private void openFirstQuestion() throws Exception {
        host.standIns.api.reportStage(stageReport(1400, "determine"));
        // Snapshots how many messages the student had already sent, so submits ignores traffic
        // from earlier tests.
        earlier = host.standIns.link.received(STUDENT).size();
        host.login("10000000002");
        assertTrue(host.waitUntil(() -> isShown(R.id.tvGoStudy), 20));
        click(R.id.tvGoStudy);
        assertTrue(host.waitUntil(() -> host.shownFragment() instanceof LoginSuccessFragment, 30));
        // camera mode, chosen in the user centre
        click(R.id.iv_avatar);
        click(R.id.rl_class_model_btn);
        click(R.id.cv_camera_model);
        click(R.id.tv_btn_back);
        click(R.id.tv_start_study);
        assertTrue(host.waitUntil(() -> host.shownFragment() instanceof DetermineLevelFragment, 10));
    }

    /** Opens the camera, takes a photo (the camera delivers a preview frame) and commits it. */
    private void answerByPhoto() {
        host.idle(1600);
        click(R.id.tv_bottom_btn);
        Dialog notice = ShadowDialog.getLatestDialog();
        // A notice dialog may appear; when one is showing it is cancelled before the preview is
        // looked for.
        if (notice != null && notice.isShowing()) {
            notice.findViewById(R.id.tvCancel).performClick();
        }
        assertTrue(host.waitUntil(() -> find(host.activity().getWindow().getDecorView(), CameraPreviewManager.class) != null, 5));
        CameraPreviewManager preview = find(host.activity().getWindow().getDecorView(), CameraPreviewManager.class);
        // Nothing creates the surface, so the test fires the fake holder's callbacks itself, and
        // that makes the preview open its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(host.waitUntil(() -> ReflectionHelpers.getField(preview, "camera") != null, 5));
        click(R.id.iv_shutter);
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        // The frame is 640 * 480 * 3 / 2 = 460800 bytes, the size of a 640x480 YUV 4:2:0 preview
        // frame.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertTrue(host.waitUntil(() -> isShown(R.id.iv_commit), 5));
        click(R.id.iv_commit);
    }

    /** The bodies of the answer submissions (event 1003) the class server got, once there are that many. */
    private List<String> waitForSubmits(int count) throws Exception {
        // At least, not exactly, that many submissions are required; the list returned holds all
        // submissions since the snapshot.
        assertTrue(host.waitUntil(() -> submits().size() >= count, 20));
        return submits();
    }

    private List<String> submits() {
        List<String> bodies = new ArrayList<>();
        List<LongLinkMessage.ClassMsg> received = host.standIns.link.received(STUDENT);
        // Each message's content is JSON with an int event and a string body; only messages after
        // the snapshot are read.
        for (LongLinkMessage.ClassMsg msg : received.subList(earlier, received.size())) {
            JsonObject event = JsonParser.parseString(msg.getContent()).getAsJsonObject();
            if (event.get("event").getAsInt() == 1003) {
                bodies.add(event.get("body").getAsString());
            }
        }
        return bodies;
    }

    private static JSONObject correction(int recordStatus) throws Exception {
        return new JSONObject().put("record_status", recordStatus).put("teacher_id", Long.parseLong(TEACHER))
                .put("question", new JSONObject().put("id", FIRST_QUESTION));
    }

    private static String stageReport(int stage, String name) {
        return "{\"stage\":" + stage + ",\"stage_name\":\"" + name + "\",\"data\":{\"student_id\":" + STUDENT
                + ",\"lesson_id\":501,\"stage_cost_time\":0}}";
    }

    private void click(int id) {
        host.activity().findViewById(id).performClick();
        // Each click is followed by 600 ms of looper and wall-clock time, so its effects,
        // including background work, land before the next step.
        host.idle(600);
    }

    private boolean isShown(int id) {
        View view = host.activity().findViewById(id);
        return view != null && view.isShown();
    }

    private boolean showsText(String text) {
        return findText(host.activity().getWindow().getDecorView(), text);
    }

    private static boolean findText(View view, String text) {
        // A hidden view skips its whole subtree, so only text a user could see matches, and the
        // match is on the full text.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search returning the first match in child order, or null when no view
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
