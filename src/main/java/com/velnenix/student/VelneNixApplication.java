/*
 * Sets up process-wide services at startup, then watches foreground and background switches.
 * Leaving the foreground starts a StudyTimer and returning stops it. If the timer fires, the user
 * is logged out and MainActivity is opened again. Startup also swaps the system monospace typeface
 * for a bundled font, and it ends by posting a sticky init-success event.
 */
package com.velnenix.student;

import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;

import com.velnenix.common.app.BaseApplication;
import com.velnenix.eventbus.events.AppinitSuccessEvent;
import com.velnenix.lib_imsdk.ImManager;
import com.velnenix.lib_imsdk.nim.NimImService;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.student.util.study.StudyTimer;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppStateObserver;
import com.velnenix.utils.CommonUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.monitor.core.ProcessMonitor;
import com.netease.nim.avchatkit.ActivityMgr;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class VelneNixApplication extends BaseApplication {

    private static VelneNixApplication instance;
    private StudyTimer timeoutHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //下载器初始化
        FileDownloader.setup(instance);
        //初始化ActivityMgr
        ActivityMgr.INST.init(this);
        //初始化云信
        ImManager.getInstance().attachClient(new NimImService());

        installProcessMonitor();

        //替换等宽字体
        replaceMonospaceFont();

        // Created before AppStateObserver.observe below, since onAppFrontChanged calls start or
        // stop on it for each reported switch.
        timeoutHandler = new StudyTimer(this::onBackgroundTimeout);

        //App处于前台状态发生切换
        AppStateObserver.observe(this, this::onAppFrontChanged);
        // Posted last and as a sticky event, so it marks that setup is done and still reaches
        // subscribers that register after onCreate returns.
        EventBus.getDefault().postSticky(new AppinitSuccessEvent());
    }

    private void onBackgroundTimeout() {
        Tracker.getInstance().send("WARNING", "background_too_long_to_logout");
        LogoutHelper.logout();
        MainActivity.startWithRequestCode(this, 272);
    }

    /**
     * Leaving the foreground starts the logout timeout and returning cancels it; each switch is
     * tracked with isFront set to "true" or "false".
     */
    private void onAppFrontChanged(boolean isForeground) {
        if (!isForeground) {
            timeoutHandler.start();
        } else {
            timeoutHandler.stop();
        }
        Tracker.getInstance()
                .addParam("isFront", String.valueOf(isForeground))
                .send("WARNING", "switch_background");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    protected void installProcessMonitor() {
        //已处于监控进程时不再安装
        if (ProcessMonitor.isMonitorProcess(this)) {
            return;
        }
        ProcessMonitor.install(this);
    }

    @Override
    public String getChannelName() {
        return "release";
    }

    /**
     * 用资源中的字体替换系统等宽字体
     */
    private void replaceMonospaceFont() {
        try {
            if (CommonUtils.isHuaweiOreo()) {
                return;
            }
            Typeface mTf = Typeface.createFromAsset(getAssets(), "fonts/FZPSHJW.TTF");
            // MONOSPACE is a static field, hence the null target in set; after this, lookups of
            // the monospace typeface in this process get the asset font. Only the two reflection
            // exceptions are caught and printed.
            Field field = Typeface.class.getDeclaredField("MONOSPACE");
            field.setAccessible(true);
            field.set(null, mTf);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
