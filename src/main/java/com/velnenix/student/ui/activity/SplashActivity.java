/*
 * Shows the splash layout and moves to MainActivity on whichever comes first: a 1500 ms fallback
 * timer or the sticky AppinitSuccessEvent. The event cancels the timer and jumps once 500 ms have
 * passed since creation. Both routes hand the jump to splashJumper along with whether the splash
 * is not the top activity, and onResume asks it to run anything it is holding. A launcher relaunch
 * into an existing task closes the splash at once, and back is ignored.
 */
package com.velnenix.student.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnenix.eventbus.events.AppinitSuccessEvent;
import com.velnenix.student.R;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DeferredRunner;
import com.velnenix.utils.MainThreadPoster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity {

    /**
     * Fallback wait in ms, used when the init event never arrives.
     */
    private static final int SPLASH_DURATION = 1500;
    /**
     * Minimum ms since creation before the init event's jump may run.
     */
    private static final int MIN_SPLASH_GAP = 500;

    private long startTime;
    private DeferredRunner splashJumper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //应用已在运行时从桌面图标再次启动，直接关闭闪屏
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    // super.onCreate must still be called before finishing, or Android throws
                    // SuperNotCalledException.
                    super.onCreate(savedInstanceState);
                    finish();
                    return;
                }
            }
        }
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        splashJumper = new DeferredRunner();
        setContentView(R.layout.act_splash);
        // The timer is scheduled before registering. An already-posted sticky event is delivered
        // during register and cancels it, which would fail in the reverse order.
        scheduleJump();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onInitSuccess(AppinitSuccessEvent event) {
        cancelJump();
        splashJumper.runOrDefer(!AppUtils.isTopActivity(SplashActivity.class.getName()), this::jumpAfterDelay);
    }

    private void jumpAfterDelay() {
        MainThreadPoster.getInstance().postDelayed(this::jumpToMainActivity, getRemainingSplashTime());
    }

    private void jumpToMainActivity() {
        MainActivity.start(this);
        finish();
    }

    private long getRemainingSplashTime() {
        long passedTime = System.currentTimeMillis() - startTime;
        // If init succeeds at 200 ms, the jump waits 300 ms more; at 800 ms it is posted with no
        // delay.
        if (passedTime >= MIN_SPLASH_GAP) return 0L;
        return MIN_SPLASH_GAP - passedTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives splashJumper the chance to run a jump it held back earlier.
        splashJumper.runPending();
    }

    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            splashJumper.runOrDefer(!AppUtils.isTopActivity(SplashActivity.class.getName()), this::jumpNow);
        }

        private void jumpNow() {
            MainActivity.start(SplashActivity.this);
            SplashActivity.this.finish();
        }
    };

    private void scheduleJump() {
        MainThreadPoster.getInstance().postDelayed(jumpRunnable, SPLASH_DURATION);
    }

    private void cancelJump() {
        MainThreadPoster.getInstance().removeCallbacks(jumpRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterJump();
    }

    private void unregisterJump() {
        // Removes the fallback timer so it cannot start MainActivity after this activity is gone.
        cancelJump();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // 闪屏界面不允许用户直接结束
    }

}
