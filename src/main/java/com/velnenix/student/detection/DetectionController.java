/*
 * Turns raw pen samples into strokes held by a PathRecorder. onPoint acts only between start and
 * finish. Type bytes 0x11 and 0x21 get identical handling, adding a start on first contact and
 * then moves, while any other type closes an open stroke. Each burst of writing is bracketed by
 * writeBegin and writeEnd. The end comes 2 seconds after the last lift unless contact resumes
 * first.
 */
package com.velnenix.student.detection;

import com.velnenix.student.entity.ReportQuestionEntity;
import com.velnenix.utils.MainThreadPoster;

/**
 * 答题板监测相关
 */
public class DetectionController {

    private boolean started = false;
    private boolean penUp = true;
    private int lastX = -1;
    private int lastY = -1;
    private boolean writeEnded = true;

    private Runnable flushTask = this::onDelayedFlush;

    /**
     * 路径记录
     */
    private PathRecorder recorder;

    public DetectionController() {
        recorder = new PathRecorder();
    }

    private void onDelayedFlush() {
        writeEnded = true;
        recorder.writeEnd();
    }

    /**
     * Runs on every contact sample: it opens a burst if the last one ended and cancels any pending
     * end, so strokes less than 2 seconds apart share one burst.
     */
    private void stopPending() {
        if (writeEnded) {
            writeEnded = false;
            recorder.writeBegin();
        }
        MainThreadPoster.getInstance().removeCallbacks(flushTask);
    }

    /**
     * Drops jitter: a sample within 6 units of the last kept point on both axes is ignored, e.g.
     * after (100,100), the sample (106,105) is dropped and (107,100) is kept.
     */
    private boolean isNearLast(int x, int y) {
        return Math.abs(lastX - x) < 7 && Math.abs(lastY - y) < 7;
    }

    private boolean hasNoLastPoint() {
        return lastX == -1 || lastY == -1;
    }

    public void onPoint(int x, int y, int p, byte type) {
        if (!started) {
            return;
        }
        switch (type) {
            case 0x11:
                stopPending();
                if (penUp) {
                    penUp = false;
                    recorder.addStart(x, y, p / 1023f);
                }
                if (isNearLast(x, y)) {
                    return;
                }
                // lastX and lastY survive a pen lift, so a new stroke's first sample records both
                // a start and a move at the same spot, unless it lies near the previous stroke's
                // last point.
                if (!hasNoLastPoint()) {
                    recorder.addMove(x, y, p / 1023f);
                }
                lastX = x;
                lastY = y;
                break;
            case 0x21:
                stopPending();
                if (penUp) {
                    penUp = false;
                    recorder.addStart(x, y, p / 1023f);
                }
                if (isNearLast(x, y)) {
                    return;
                }
                if (!hasNoLastPoint()) {
                    recorder.addMove(x, y, p / 1023f);
                }
                lastX = x;
                lastY = y;
                break;
            default:
                if (!penUp) {
                    penUp = true;
                    recorder.addEnd(x, y, 0);
                    MainThreadPoster.getInstance().postDelayed(flushTask, 2 * 1000);
                }
                break;
        }
    }

    public boolean isEmpty() {
        return recorder.isEmpty();
    }

    public void finish() {
        recorder.stopFlush();
        reset();
    }

    private void reset() {
        started = false;
        penUp = true;
        lastX = -1;
        lastY = -1;
    }

    /**
     * @param mode 模式
     */
    public void start(int mode) {
        // Clears state and switches the recorder before started lets onPoint record; the switch
        // also empties the recorder's history and starts its flush loop.
        reset();
        recorder.setMode(mode);
        started = true;
    }

    public void setQuestion(ReportQuestionEntity entity) {
        if (entity == null) {
            return;
        }
        recorder.setQuestion(entity);
    }

    public int getPointCount() {
        return recorder.size();
    }
}
