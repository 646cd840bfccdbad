package com.netease.nim.avchatkit;

import android.app.Application;

/**
 * Stand-in for the call kit's activity tracker (com.netease.nim.avchatkit.ActivityMgr): keeps the
 * application it was started with.
 */
public enum ActivityMgr {
    INST;

    private Application application;

    public void init(Application application) {
        this.application = application;
    }
}
