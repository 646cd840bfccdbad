/*
 * Initialises the app as a beta build before launch so the floating debug button is present. Each
 * test opens the button's menu by finding the FloatView among the views the window manager shadow
 * recorded and sending it a short tap. Menu items are picked by looking up their label's position
 * in the dialog, so a label missing from the menu gives index -1. The tests cover the environment
 * check screen and logout, the log viewer, saving another environment, and the hidden tap counter
 * for prepare-lesson mode. close() stores beta again and re-initialises as release, so neither the
 * toggled environment nor the beta setting reaches other tests.
 */
package com.velnenix.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velnenix.debugtool.activity.ToggleEnvActivity;
import com.velnenix.debugtool.activity.WatchLogActivity;
import com.velnenix.debugtool.floatview.FloatView;
import com.velnenix.student.AppHost;
import com.velnenix.student.R;
import com.velnenix.student.entity.EnvDetectionEntity;
import com.velnenix.student.ui.adapter.EnvDetectionAdapter;
import com.velnenix.student.ui.fragment.EnvDetectionFragment;
import com.velnenix.student.ui.fragment.LoginFragment;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.track.core.log.writer.MemoryLogWriter;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 6, 7, 14, 15 and 37 with the debug tool: the float button's menu in a beta build (environment
 * check, logout, environment toggle, log viewer) and the hidden prepare-lesson mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolTest {

    private AppHost host;

    @Before
    public void launch() throws Exception {
        // Must come before AppHost.launch so the app starts with the beta build type and shows the
        // float button.
        AppUtils.initWithBuildType(RuntimeEnvironment.getApplication(), "beta");
        host = AppHost.launch();
    }

    @After
    public void close() {
        host.close();
        // Needed after the toggle test, which stores prepare as the build type.
        PrefsManager.getInstance().setBuildType("beta"); // the beta build's own, as before the toggle
        AppUtils.initWithBuildType(RuntimeEnvironment.getApplication(), "release");
    }

    @Test
    public void menuChecksTheEnvironmentAndLogsOut() {
        assertTrue(host.loginToLessonStart("10000000001"));
        AlertDialog menu = openMenu();
        // Item order and labels are checked as a whole list: environment toggle, log viewer,
        // environment check, logout, cancel.
        assertEquals(Arrays.asList("切换环境", "查看日志", "环境检测", "退出登录", "取消"), items(menu));
        pick(menu, "环境检测");
        host.idle(300);
        EnvDetectionFragment check = (EnvDetectionFragment) host.activity().getSupportFragmentManager()
                .findFragmentById(R.id.fl_env_detection);
        RecyclerView rows = check.getView().findViewById(R.id.recyclerView);
        // The check fragment's rows come from its adapter's data; six rows are expected, and rows
        // 3 and 4 are checked by status.
        List<EnvDetectionEntity> data = ((EnvDetectionAdapter) rows.getAdapter()).getData();
        assertEquals(6, data.size());
        assertEquals(3, data.get(3).getStatus()); // long link connected and ready
        assertEquals(2, data.get(4).getStatus()); // no board
        // The title's back button removes the check fragment, so its container holds no fragment
        // afterwards.
        check.getView().findViewById(R.id.ivTitleBack).performClick();
        host.idle(100);
        assertEquals(null, host.activity().getSupportFragmentManager().findFragmentById(R.id.fl_env_detection));

        pick(openMenu(), "退出登录");
        host.idle(300);
        assertTrue(host.shownFragment() instanceof LoginFragment);
        assertFalse(LogoutHelper.isLoggedIn());
        // Logout from the menu also hides the contact-teacher entry on the main screen.
        assertEquals(View.GONE, host.activity().findViewById(R.id.main_rl_contact_teacher).getVisibility());
    }

    @Test
    public void logViewerShowsTheKeptLogsAndClearsThem() {
        pick(openMenu(), "查看日志");
        // The log viewer is started as a separate activity, so its Intent is taken from the host
        // and the activity is built from it with Robolectric.
        Intent intent = host.waitForStartedActivity(5);
        WatchLogActivity viewer = Robolectric.buildActivity(WatchLogActivity.class, intent).setup().get();
        RecyclerView list = viewer.findViewById(R.id.recyclerView);
        // The list size must equal MemoryLogWriter's kept logs, which app start has already
        // filled; the title's right button empties both.
        assertEquals(MemoryLogWriter.getLogs().size(), list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() > 0);
        viewer.findViewById(R.id.tvTitleRight).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(MemoryLogWriter.getLogs().isEmpty());
    }

    @Test
    public void toggleEnvSavesTheChosenEnvironmentAndClosesTheApp() {
        pick(openMenu(), "切换环境");
        Intent intent = host.waitForStartedActivity(5);
        ToggleEnvActivity toggle = Robolectric.buildActivity(ToggleEnvActivity.class, intent).setup().get();
        MaterialSpinner spinner = toggle.findViewById(R.id.spinner_env);
        // The spinner starts on the stored build type, beta.
        assertEquals("beta", spinner.getItems().get(spinner.getSelectedIndex()));
        spinner.expand();
        spinner.getListView().performItemClick(null, 1, 1); // the list leaves out the selected "beta"
        toggle.findViewById(R.id.tv_save).performClick();
        assertEquals("prepare", PrefsManager.getInstance().getBuildType());
        // Saving is expected to finish the main activity and kill the process, both recorded by
        // Robolectric shadows.
        assertTrue(host.activity().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void prepareLessonModeOpensOnTheFifteenthQuickTap() {
        View hidden = host.activity().findViewById(R.id.v_prepare_lesson);
        // i runs from 1 to 14, so 14 taps with 50 of idle between them leave the mode off, and the
        // 15th tap turns it on and shows the open_prepare_lesson toast.
        for (int i = 1; i < 15; i++) {
            hidden.performClick();
            host.idle(50);
        }
        assertFalse(AppConfig.isPrepareLessonMode());
        hidden.performClick();
        host.idle(50);
        assertTrue(AppConfig.isPrepareLessonMode());
        assertEquals(host.activity().getString(R.string.open_prepare_lesson), AppHost.latestToast());
    }

    /** Taps the floating debug button; its menu opens. */
    private AlertDialog openMenu() {
        // The float button is added to the window manager, not to the activity's layout, so it is
        // found among the shadow's recorded views.
        ShadowWindowManagerImpl windows = Shadow.extract(host.activity().getSystemService(Context.WINDOW_SERVICE));
        View button = windows.getViews().stream().filter(v -> v instanceof FloatView).findFirst().get();
        // The button's label shows two lines; for this beta build it reads cloud, then beta.
        assertEquals("cloud\nbeta", ((TextView) button.findViewById(R.id.tvBuildType)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP 50 later at the same point make a short tap, which opens the menu; no
        // MOVE events are sent between them.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The menu is taken as the latest AlertDialog shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> items(AlertDialog menu) {
        // The shadow's items are CharSequences; converting them to Strings lets list equality and
        // indexOf match plain label literals.
        return Arrays.asList(Arrays.stream(shadowOf(menu).getItems()).map(String::valueOf).toArray(String[]::new));
    }

    private static void pick(AlertDialog menu, String item) {
        shadowOf(menu).clickOnItem(items(menu).indexOf(item));
    }
}
