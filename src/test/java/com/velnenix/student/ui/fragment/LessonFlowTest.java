package com.velnenix.student.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnenix.student.AppHost;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.checkpoint.CheckPointView;
import com.velnenix.student.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The lesson as the app leads it after login (jobs 28-36): the start page resumes at the stage the
 * API stand-in's stage report names, the map starts stages, and each stage ends by its countdown
 * or its button.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest {

    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
        AppConfig.reset();
    }

    /**
     * Launches the app unless it runs, keeps a stage report for student 1001 in lesson 501 as the
     * class server does, logs in, switches to camera mode through the user center and taps start.
     */
    private void startLesson(int stage, String data) throws Exception {
        if (host == null) {
            host = AppHost.launch();
        }
        host.standIns.api.reportStage("{\"stage\":" + stage + ",\"data\":{\"student_id\":1001,\"lesson_id\":501" + data + "}}");
        assertTrue(host.loginToLessonStart("10000000001"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        tap(R.id.iv_avatar);
        tap(R.id.rl_class_model_btn);
        tap(R.id.cv_camera_model);
        tap(R.id.tv_btn_back);
        tap(R.id.tv_start_study);
    }

    private void tap(int id) {
        host.activity().findViewById(id).performClick();
        host.idle(900);
    }

    /** Taps a button of the dialog shown last. */
    private void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        host.idle(900);
    }

    private boolean shows(int id) {
        View view = host.activity().findViewById(id);
        return view != null && view.isShown();
    }

    private boolean waitFor(Class<?> page, int seconds) {
        BooleanSupplier shown = () -> page.isInstance(host.shownFragment());
        return host.waitUntil(shown, seconds);
    }

    /** The map's check point with that index. */
    private View node(int index) {
        ViewGroup nodes = host.activity().findViewById(R.id.rl_cp_container);
        for (int i = 0; i < nodes.getChildCount(); i++) {
            if (nodes.getChildAt(i) instanceof CheckPointView && Integer.valueOf(index).equals(nodes.getChildAt(i).getTag())) {
                return nodes.getChildAt(i);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) host.activity().findViewById(id)).getText().toString();
    }

    @Test
    public void startPageOpensTheMapAndItsCurrentNodeOpensTheTarget() throws Exception {
        startLesson(1100, "");
        assertTrue(AppConfig.isPracticeMode());
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.class_model_camera_parentheses), text(R.id.tv_class_mode));
        tap(R.id.map_iv_ask);
        assertEquals(host.activity().getString(R.string.check_point_target_tip), text(R.id.map_tv_answer));
        node(0).performClick();
        assertTrue(waitFor(TargetFragment.class, 10));
    }

    @Test
    public void chosenTargetIsCommittedAndTheMapStartsTheReviewByItself() throws Exception {
        startLesson(1100, "");
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        node(0).performClick();
        assertTrue(waitFor(TargetFragment.class, 10));
        tapDialog(R.id.tvOk);
        RecyclerView options = host.activity().findViewById(R.id.recyclerView);
        options.getChildAt(1).performClick();
        host.idle(900);
        tap(R.id.tv_bottom_btn);
        tapDialog(R.id.tvOk);
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.check_point_review_subtitle), text(R.id.map_tv_tip));
        assertTrue(waitFor(DetermineLevelFragment.class, 35));
        assertTrue(text(R.id.tv_topic).contains("复习"));
    }

    @Test
    public void summaryEndsOnTheFinishNodeWhoseButtonLogsOut() throws Exception {
        startLesson(1900, ",\"stage_cost_time\":176");
        assertTrue(waitFor(SummaryFragment.class, 10));
        assertTrue(text(R.id.tv_topic).contains("总结"));
        assertTrue(waitFor(ProcessNodeFragment.class, 20));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_study_finish), 10));
        ViewGroup map = host.activity().findViewById(R.id.rl_cp_container);
        assertEquals("小明同学", ((TextView) map.getChildAt(map.getChildCount() - 1).findViewById(R.id.tv_name)).getText().toString());
        tap(R.id.tv_study_finish);
        tapDialog(R.id.tvOk);
        assertTrue(waitFor(LoginFragment.class, 10));
    }

    @Test
    public void planReadsThePictureThenTheChosenLevelOpensTheExploreNode() throws Exception {
        startLesson(1500, ",\"stage_cost_time\":110");
        assertTrue(waitFor(SelfPlanFragment.class, 10));
        assertEquals(host.activity().getString(R.string.read_finish), text(R.id.tv_bottom_btn));
        tap(R.id.tv_bottom_btn);
        assertTrue(waitFor(ChooseLevelFragment.class, 10));
        assertTrue(shows(R.id.choose_level_view));
        assertTrue(host.waitUntil(() -> shows(R.id.count_down_view), 15));
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.check_point_explore_subtitle), text(R.id.map_tv_tip));
    }

    @Test
    public void exploreOffersTheDiamondIslandAndRestsWhenTimeIsUp() throws Exception {
        startLesson(1600, ",\"stage_cost_time\":560,\"question\":{\"id\":50106,\"level\":2,\"no\":1,\"is_finish\":true}");
        assertTrue(waitFor(ExploreFragment.class, 10));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_go_diamond), 5));
        tap(R.id.tv_go_diamond);
        assertTrue(text(R.id.tv_topic).contains("两种规律叠加"));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_loading_text), 5));
        assertTrue(waitFor(RestFragment.class, 50));
    }

    @Test
    public void restEndsOnTheUpgradeNodeWhoseStageShowsTheExploreTopics() throws Exception {
        host = AppHost.launch();
        startLesson(1700, ",\"rest_start_at\":" + (System.currentTimeMillis() / 1000 - 290));
        assertTrue(waitFor(RestFragment.class, 5));
        assertEquals(host.activity().getString(R.string.congratulations), text(R.id.tv_common_title));
        assertTrue(waitFor(ProcessNodeFragment.class, 15));
        assertEquals(host.activity().getString(R.string.check_point_upgrade_subtitle), text(R.id.map_tv_tip));
        node(5).performClick();
        assertTrue(waitFor(DetermineLevelFragment.class, 10));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_view_explore), 5));
        tap(R.id.tv_view_explore);
        assertTrue(shows(R.id.vp_explore));
    }

    @Test
    public void determineTimeUpShowsTheReachedLevelThenThePlanNode() throws Exception {
        startLesson(1400, ",\"stage_cost_time\":295");
        assertTrue(waitFor(DetermineLevelFragment.class, 10));
        assertTrue(host.waitUntil(() -> shows(R.id.tv_final_level), 15));
        assertTrue(waitFor(ProcessNodeFragment.class, 10));
        assertEquals(host.activity().getString(R.string.check_point_plan_subtitle), text(R.id.map_tv_tip));
    }
}
