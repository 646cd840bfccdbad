/*
 * Times rest prompts during study. scheduleRest posts a delayed dialog that offers to continue or
 * go rest, and forceRest posts a delayed forced-rest callback. Both set shared CurrentCourse shown
 * flags when they schedule, so the same prompt is not offered twice. cancel removes the posted
 * tasks and clears the flags of whichever ones had not yet run. getRestState and checkAndNotify
 * read those flags together with the course's elapsed-time checks, giving forced rest priority
 * over a reminder.
 */
package com.velnenix.student.util.study;

import android.content.Context;

import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.student.R;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.SoundPlayer;

public class RestReminder {



    public interface RestListener {

        void onWarnRest(int type);

        void onForceRest(int type);
        void onResume();
    }

    private Context context;
    private RestListener listener;
    /**
     * Kept as fields so cancel can remove the exact Runnable instances that were posted.
     */
    private final Runnable forceRestTask = this::onForceRestTimeout;
    private final Runnable restDialogTask = this::showRestDialog;
    /**
     * True from posting until the task runs or is cancelled; cancel uses these to know which shown
     * flags to roll back.
     */
    private boolean forceRestPending;
    private boolean restDialogPending;

    public RestReminder(Context context, RestListener listener) {
        this.context = context;
        this.listener = listener;
    }


    private void logWarnClick(boolean isOK) {

        Tracker.getInstance()
                .addParam("click_ok", String.valueOf(isOK))
                .send("INFO", "warn_rest");
    }

    public void forceRest(int delayMs) {

        Tracker.getInstance()
                .send("INFO", "force_rest");

        // The flag is set when the task is scheduled, not when it fires, so isForceRest turns
        // false immediately.
        CurrentCourse.setForceShown(true);

        // The warning sound is loaded before the delay starts.
        SoundPlayer.getInstance().load(R.raw.time_warning);

        forceRestPending = true;
        MainThreadPoster.getInstance().postDelayed(
                forceRestTask, delayMs
        );

    }

    private void onForceRestTimeout() {
        forceRestPending = false;
        // Type 1 marks a forced rest; the dialog's OK path passes 0 for a rest the student chose.
        listener.onForceRest(1);
    }



    public void scheduleRest(int delayMs) {
        // Setting the warn flag now keeps shouldRemind false until cancel or other code clears it.
        CurrentCourse.setWarnShown(true);
        restDialogPending = true;
        MainThreadPoster.getInstance().postDelayed(
                restDialogTask, delayMs
        );

    }

    /**
     * Drops what is still waiting when the screen goes, so nothing shows on a destroyed screen;
     * its shown flag is cleared, so the next screen offers it again.
     */
    public void cancel() {
        MainThreadPoster.getInstance().removeCallbacks(forceRestTask);
        MainThreadPoster.getInstance().removeCallbacks(restDialogTask);
        if (forceRestPending) {
            forceRestPending = false;
            CurrentCourse.setForceShown(false);
        }
        if (restDialogPending) {
            restDialogPending = false;
            CurrentCourse.setWarnShown(false);
        }
    }

    private void showRestDialog() {
        // Cleared first, so a cancel after the dialog has appeared leaves the warn flag set.
        restDialogPending = false;

        DialogManager.getInstance()
                .showDialog(
                        context,
                        context.getString(R.string.time_to_warn_rest),
                        context.getString(R.string.continue_study),
                        context.getString(R.string.go_rest),
                        new AbstractDialogListener() {

                            @Override
                            public void onOk() {
                                logWarnClick(true);
                                listener.onForceRest(0);
                            }

                            @Override
                            public void onCancel() {
                                logWarnClick(false);
                                listener.onResume();

                            }


                        }
                )
                .setButtonBackground(R.drawable.btn_dialog_blue_bg);
    }

    /**
     * 0 提示休息
     * 1 强制休息
     * -1 不需要休息
     */
    public int getRestState() {

        // Forced rest wins over a reminder, and a reminder is also suppressed once a forced rest
        // has been shown.
        if (isForceRest()) {
            return 1;
        } else if (shouldRemind()) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Unlike scheduleRest and forceRest, this sets no flags, so repeated calls keep notifying
     * until something marks the prompt shown.
     */
    public void checkAndNotify() {

        if (isForceRest()) {
            listener.onWarnRest(1);
        } else if (shouldRemind()) {
            listener.onWarnRest(0);
        }
    }


    protected boolean shouldRemind() {
        return CurrentCourse.isWarnRestTimeReached()
                && !CurrentCourse.isWarnShown()
                && !CurrentCourse.isForceShown();
    }

    protected boolean isForceRest() {
        return CurrentCourse.isForceRestTimeReached()
                && !CurrentCourse.isForceShown();
    }


}
