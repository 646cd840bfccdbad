/*
 * Counts rapid taps on the exit button. On the fifteenth tap in a chain it switches the app into
 * prepare-lesson mode, shows a toast and logs a warning event. Each tap must come within 800 ms of
 * the previous counted tap, or the chain restarts at one.
 */
package com.velnenix.student.util.study;

import com.velnenix.student.R;
import com.velnenix.student.util.AppConfig;
import com.velnenix.track.core.Tracker;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.LogUtils;

/*
*连续快速点击退出按钮15次，开启准备课程模式
* */
public class ExitClickCounter {

    //上次点击的时间
    private long lastClickTime;
    //点击次数
    private int clickCount = 1;


    //连续点击退出按钮15次，开启准备课程模式
    public void onExitClick() {
        //已经开启的情况下，不做操作
        if (AppConfig.isPrepareLessonMode()) {
            return;
        }

        //如果超时，那么清除点击次数
        if (System.currentTimeMillis() - lastClickTime >= 800) {
            // The very first tap also lands here, since lastClickTime starts at 0; that tap counts
            // as number one.
            clickCount = 1;
            lastClickTime = System.currentTimeMillis();
            return;
        }
        LogUtils.logError("clickExitTimes:" + clickCount);

        //点击第15次，开启准备课程模式
        if (clickCount + 1 >= 15) {
            clickCount = 1;
            AppConfig.setPrepareLessonMode(true);

            //弹出提示进入准备课程模式状态
            ToastUtils.showWarningToast(AppUtils.getContext().getString(R.string.open_prepare_lesson));

            //记录日志
            Tracker.getInstance()
                    .send("WARNING", "open_prepare_mode");

        }
        //更新最后点击时间 并且 自增点击次数
        else {
            lastClickTime = System.currentTimeMillis();
            ++clickCount;
        }

    }
}
