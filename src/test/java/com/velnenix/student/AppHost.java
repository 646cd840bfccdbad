/*
 * Test harness that builds the app with Robolectric and supplies what a device would otherwise do.
 * It binds the pen and file download services to in-process instances, keeps the running task's
 * top activity current, and turns SplashActivity's start request into a MainActivity controller.
 * idle is the single clock: it sleeps 50 ms and advances the main looper 50 ms in step, and
 * waitUntil polls a condition through it. A host is made by launch and ended by close; tests drive
 * the UI through activity(), login and shownFragment.
 */
package com.velnenix.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.activity.SplashActivity;
import com.velnenix.student.ui.fragment.LoginSuccessFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.renrador.pen.service.controller.PenService;

/**
 * What Android does for the app and Robolectric leaves to the caller: the stand-in servers running,
 * the running task's top activity for ActivityManager.getRunningTasks, PenService and FileDownloader's
 * service bound when the app binds them, the launcher's start of SplashActivity and the start of the
 * activity that it asks for. Time passes on the main looper together with the wall clock, so the
 * app's timers and its network threads both move on.
 */
public final class AppHost {

    public final StandIns standIns;
    public final PenService penService;
    /**
     * Null until launch sets it, and null again after close.
     */
    public ActivityController<MainActivity> main;

    private AppHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standIns = StandIns.get();
        // Registered before any activity is built, so even SplashActivity's creation updates the
        // running task.
        app.registerActivityLifecycleCallbacks(new TopActivityTracker());
        penService = Robolectric.setupService(PenService.class);
        // A bindService to PenService's component then connects to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PenService.class),
                penService.onBind(null));
        FileDownloadService downloadService = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        // The download service is registered under both the exact intent and its component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, FileDownloadService.SeparateProcessService.class),
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadService.onBind(null));
    }

    /** Starts the app as the launcher icon does and passes the splash; MainActivity shows the login screen. */
    public static AppHost launch() throws Exception {
        AppHost host = new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        // setup takes the splash through create, start and resume at once, so its start logic runs
        // before the wait below.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The intent the splash started, expected within 5 s, builds MainActivity unchanged; main
        // is still null, so it is not delivered as a new intent.
        Intent next = host.waitForStartedActivity(5);
        host.main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The splash is destroyed only when it has finished itself.
        if (splash.get().isFinishing()) {
            splash.pause().stop().destroy();
        }
        host.idle(1000);
        return host;
    }

    public MainActivity activity() {
        return main.get();
    }

    /** Types the number on the login screen and taps login (after accepting the privacy terms). */
    public void login(String mobile) {
        MainActivity activity = activity();
        // The privacy consent is tapped only when its button is in the layout.
        if (activity.findViewById(R.id.tvPrivacyOK) != null) {
            activity.findViewById(R.id.tvPrivacyOK).performClick();
        }
        ((TextView) activity.findViewById(R.id.etPhone)).setText(mobile);
        // Returns right after the tap; the outcome comes later, and loginToLessonStart waits for
        // it.
        activity.findViewById(R.id.tvLogin).performClick();
    }

    /** The fragment that the main window's fragment root shows now. */
    public Fragment shownFragment() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.flFragmentRoot);
    }

    /** Logs in with the number and waits until the lesson start page shows; false when it does not. */
    public boolean loginToLessonStart(String mobile) {
        login(mobile);
        return waitUntil(() -> shownFragment() instanceof LoginSuccessFragment, 30);
    }

    /** The text of the toast shown last (the app's toasts carry it in their view, or are it), or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // The toast view may be a TextView, a custom view holding tvToastText, or absent; when no
        // text view is found, the shadow's recorded text is used.
        TextView text = view instanceof TextView ? (TextView) view : view == null ? null : view.findViewById(R.id.tvToastText);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Ends the app's screen, as leaving the app does, so the next test starts afresh. */
    public void close() {
        // tasks still queued, such as ButterKnife's click debounce re-arming itself, run first
        idle(100);
        // Safe to call twice, because main is cleared after its teardown.
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** Lets time pass on the main looper and the wall clock for that many milliseconds. */
    public void idle(long millis) {
        // Runs in 50 ms slices so background threads get real time between looper steps; a length
        // that is not a multiple of 50 rounds up, so 120 gives three slices, or 150 ms.
        for (long passed = 0; passed < millis; passed += 50) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets time pass until the condition holds; false when it still does not after that many seconds. */
    public boolean waitUntil(BooleanSupplier condition, int seconds) {
        // Checks up to seconds * 20 times with 50 ms of idle between, then once more: 5 s gives
        // 100 checks across 5000 ms plus a final one, and 0 s gives only the final check.
        for (int i = 0; i < seconds * 20; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * The next activity the app started, waited for (the permission dialog is passed over); an intent
     * to a running MainActivity goes to onNewIntent.
     */
    public Intent waitForStartedActivity(int seconds) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Drains any number of permission requests in one poll, so only a real activity start
            // ends the wait.
            do {
                next[0] = shadowOf(app).getNextStartedActivity();
            } while (next[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
            return next[0] != null;
        }, seconds);
        // A start aimed at MainActivity while a controller exists goes to that controller as a new
        // intent instead of building a second one; the intent is still returned.
        if (next[0] != null && main != null && next[0].getComponent() != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            main.newIntent(next[0]);
        }
        return next[0];
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost; the idle loop itself
            // carries on.
            Thread.currentThread().interrupt();
        }
    }

    /** Keeps ActivityManager's running task pointing at the created or resumed activity, as Android does. */
    private static class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = activity.getComponentName();
            // Replaces the task list with one task whose top is this activity, so getRunningTasks
            // reports it.
            shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Created activities are recorded as well, so an activity counts as top even before it
            // resumes.
            onActivityResumed(activity);
        }

        /**
         * The remaining lifecycle events leave the task list as it is.
         */
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
