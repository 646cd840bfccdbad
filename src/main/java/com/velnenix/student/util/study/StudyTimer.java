/*
 * Measures one study session between start and stop, and calls the listener's onLogout if the
 * session reached 90 minutes. Only a stop that follows a start measures anything; a second stop
 * without a new start does nothing.
 */
package com.velnenix.student.util.study;

import com.velnenix.utils.AppUtils;

/*
* 记录学习时间，如果时长达到90分钟则通知监听者退出
* */
public class StudyTimer {
    //记录时间
    private long startTime;
    //是否正在计时进行中
    private boolean running;
    //时长达到上限时的回调
    private LogoutListener listener;

    public interface LogoutListener {
        void onLogout();
    }

    public StudyTimer(LogoutListener listener){
        this.listener = listener;
    }


    public void stop() {
        //若之前没有启动计时器，则不执行清理工作
        if(running == false)
            return;
        //设置为不执行
        running = false;
        //计算时长
        int sessionTime = (int) (AppUtils.getServerTime() - startTime) / 1000;
        //该时长若达到90分钟，则回调退出
        if (listener != null && sessionTime >= 90*60) {
            listener.onLogout();
        }

    }
    public void start(){
        //设置为执行状态
        running = true;
        startTime = AppUtils.getServerTime();
    }

}
