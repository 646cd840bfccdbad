/*
 * A process-wide singleton that owns at most one ZegoExpressEngine. initEngine creates it,
 * getEngine hands it out, and releaseEngine destroys it. A call that finds the engine already in
 * the wanted state does nothing.
 */
package com.velnenix.rtc;

import android.app.Application;

import com.velnenix.utils.AppUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.entity.ZegoEngineProfile;

/**
 * 持有 Zego 引擎: 加入视频房间前创建, 离开后销毁
 */
public class RtcEngineManager {

    private static final RtcEngineManager INSTANCE = new RtcEngineManager();

    private ZegoExpressEngine engine;

    private RtcEngineManager() {
    }

    public static RtcEngineManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the engine unless one exists; its callbacks run on the application's main thread.
     */
    public void initEngine() {
        if (engine != null) {
            return;
        }
        ZegoEngineProfile profile = new ZegoEngineProfile();
        // AppUtils.getContext must return the Application itself, or this cast throws.
        profile.application = (Application) AppUtils.getContext();
        // No event handler is passed, so this engine reports no events through this call.
        engine = ZegoExpressEngine.createEngine(profile, null);
    }

    /**
     * Null before initEngine and after releaseEngine.
     */
    public ZegoExpressEngine getEngine() {
        return engine;
    }

    public void releaseEngine() {
        if (engine == null) {
            return;
        }
        // The field is cleared before destroying, so getEngine returns null from here on. The null
        // argument asks for no completion callback.
        engine = null;
        ZegoExpressEngine.destroyEngine(null);
    }
}
