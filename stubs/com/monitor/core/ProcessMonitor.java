// Stand-in for com.monitor.core.ProcessMonitor, a process-monitor library no registry serves.
// It tells the monitor process by its name (the app's process with the suffix ":monitor"); there is
// no monitor to start here, so install adds nothing.
package com.monitor.core;

import android.app.Application;
import android.content.Context;

public final class ProcessMonitor {
    private static final String MONITOR_SUFFIX = ":monitor";

    private ProcessMonitor() {
    }

    public static boolean isMonitorProcess(Context context) {
        String processName = Application.getProcessName();
        return processName != null && processName.equals(context.getPackageName() + MONITOR_SUFFIX);
    }

    public static void install(Context context) {
    }
}
