/*
 * Runs a one-second timer that counts elapsedSeconds up, shows totalSeconds minus that on the
 * view, and calls onTick each second. When the count passes totalSeconds, it calls
 * onCountdownFinish and disposes the timer. startCountdown needs an attached view. stopCountdown
 * and detachView dispose the timer, and a new start always stops the old one first.
 */
package com.velnenix.student.ui.presenter;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.student.ui.view.CountdownView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Base presenter that ticks once per second on the main thread.
 */
public class BaseCountdownPresenter<T extends CountdownView> extends BasePresenter<T> {

    /**
     * Kept across ticks and reset only by stopCountdown.
     */
    private int elapsedSeconds = 0;
    private int remainingSeconds;
    private Disposable timerDisposable;

    //开始倒计时
    public void startCountdown(int totalSeconds) {
        // With no attached view, no timer is created.
        if (view == null) {
            return;
        }
        // Stop any running countdown first, so no two timers share elapsedSeconds. The first tick
        // fires at once, so totalSeconds 3 shows 2, 1, 0 and finishes on the fourth tick.
        stopCountdown();
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A tick that arrives after the view is detached does nothing.
                        if (view == null) return;
                        elapsedSeconds++;
                        // When totalSeconds is 0, the first tick finishes without showing
                        // anything.
                        if (elapsedSeconds > totalSeconds) {
                            // The view is told first, then stopCountdown disposes the timer and
                            // resets elapsedSeconds to 0 for the next start.
                            view.onCountdownFinish();
                            stopCountdown();
                            return;
                        }
                        remainingSeconds = totalSeconds - elapsedSeconds;
                        view.showRemaining(remainingSeconds);
                        // onTick runs after the view is updated, so subclasses see the same value
                        // the view shows.
                        onTick(remainingSeconds);
                    }
                });
    }

    //倒计时每次执行的回调
    public void onTick(int remainingSeconds) {
    }

    //停止倒计时
    public void stopCountdown() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            // Reset only while a timer is active. remainingSeconds keeps its last value.
            elapsedSeconds = 0;
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * The last value shown, which stop does not clear.
     */
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    @Override
    public void attachView(T view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposes the timer so no ticks reach a detached view.
        stopCountdown();
    }
}
