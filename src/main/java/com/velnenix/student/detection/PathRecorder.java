/*
 * Collects points from DetectionController into two lists. pendingPoints is drained by a
 * self-repeating main-thread task every 400 ms, or every 40 ms in mode 273. allPoints is the
 * history behind isEmpty and size. Draining sends the batch as an IM message in mode 272 and as an
 * EventBus SendDetectionPathEvent otherwise, then clears it. setMode starts the loop and must come
 * before points arrive, stopFlush ends it, and toPointArray separately groups a point list into
 * strokes of x,y pairs.
 */
package com.velnenix.student.detection;

import android.text.TextUtils;

import com.velnenix.eventbus.events.EventWriteAction;
import com.velnenix.eventbus.events.SendDetectionPathEvent;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.student.entity.ReportQuestionEntity;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径记录
 */
public class PathRecorder {

    private ReportQuestionEntity question;

    /**
     * Three-digit suffix appended to each point id; it restarts at 100 for every new stroke.
     */
    private int sequence = 100;
    /**
     * 发送间隔（毫秒）
     */
    private int flushInterval = 400;

    private int mode = 272;

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Clears other queued runs of itself before rescheduling, so repeated setMode calls
            // collapse to one loop once this runs. Empty batches are skipped, but the loop keeps
            // ticking.
            MainThreadPoster.getInstance().removeCallbacks(flushTask);
            if (pendingPoints.size() > 0) {
                flush();
            }
            MainThreadPoster.getInstance().postDelayed(flushTask, flushInterval);
        }
    };

    public void setQuestion(ReportQuestionEntity question) {
        this.question = question;
    }

    /**
     * The batch is cleared even when submitPoints returns early, so points flushed while no
     * question or teacher id is set are discarded.
     */
    private void flush() {
        if (mode == 272) {
            submitPoints(pendingPoints);
        } else {
            dispatchPoints(pendingPoints);
        }
        pendingPoints.clear();
    }

    private List<PathPoint> pendingPoints = new ArrayList<>(1000);
    private List<PathPoint> allPoints = new ArrayList<>();

    /**
     * Builds an id from the server time with its first four digits dropped, followed by the
     * sequence; e.g. server time 1234567890123 with sequence 100 gives 567890123100. The sequence
     * wraps back to 100 on reaching 999, so suffixes run from 100 to 998.
     */
    private long nextId() {
        String serverTime = String.valueOf(AppUtils.getServerTime());
        serverTime = serverTime.substring(4);
        if (sequence >= 999) {
            sequence = 100;
        }
        return Long.parseLong(serverTime + (sequence++));
    }

    public void addStart(int x, int y, float pressure) {
        sequence = 100;
        PathPoint point = new PathPoint().withStart(x, y, pressure, nextId());
        pendingPoints.add(point);
        allPoints.add(point);
    }

    public void addMove(int x, int y, float pressure) {
        PathPoint point = new PathPoint().withMove(x, y, pressure, nextId());
        pendingPoints.add(point);
        allPoints.add(point);
    }

    public void addEnd(int x, int y, float pressure) {
        PathPoint point = new PathPoint().withEnd(x, y, pressure, nextId());
        pendingPoints.add(point);
        allPoints.add(point);
    }

    /**
     * Comma-joins the formatted points with no trailing comma, e.g. two points give "10 20
     * 567890123100 0.50 1,12 22 567890123101 0.50 2".
     */
    private String joinPoints(List<PathPoint> points) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            PathPoint point = points.get(i);
            builder.append(PathPoint.format(point));
            if (i != (points.size() - 1)) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public boolean isEmpty() {
        return allPoints == null || allPoints.size() == 0;
    }

    public int size() {
        return allPoints == null ? 0 : allPoints.size();
    }

    /**
     * Mode 273 flushes every 40 ms and any other mode every 400 ms; switching also clears the
     * history and posts the first loop run.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 273) {
            flushInterval = 40; // 1 秒 最高25 帧
        } else {
            flushInterval = 400;
        }
        clearAll();
        MainThreadPoster.getInstance().postDelayed(flushTask, flushInterval);
    }

    public void stopFlush() {
        MainThreadPoster.getInstance().removeCallbacks(flushTask);
    }

    public void clearAll() {
        allPoints.clear();
    }


    public void writeBegin() {
        if (mode == 272) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventWriteAction("write_begin"));
        }
    }

    public void writeEnd() {
        if (mode == 272) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventWriteAction("write_end"));
        }
    }

    private void dispatchPoints(List<PathPoint> pendingPoints) {
        if (pendingPoints == null || pendingPoints.isEmpty()) {
            return;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new SendDetectionPathEvent<>(pendingPoints));
    }

    /**
     * Sends nothing when the batch is empty, no question is set, or CurrentCourse has no teacher
     * id. Otherwise the joined points and the question as JSON go into event message 1001
     * "track_submit", from the current user to the teacher, and the send is tracked and logged.
     * Any exception while building or sending is only logged.
     */
    private void submitPoints(List<PathPoint> pendingPoints) {
        String teacherId = CurrentCourse.getTeacherIdString();
        if (pendingPoints == null || pendingPoints.isEmpty() || question == null ||
                TextUtils.isEmpty(teacherId)) {
            return;
        }
        try {
            MessageEntity message = ReportPayloads.buildEventMessage(1001,
                    "track_submit",
                    ReportPayloads.buildAnswerSubmit(joinPoints(pendingPoints),
                            CommonUtils.toJson(question)),
                    PrefsManager.getInstance().getUserIdString(), teacherId);
            String id = ImApi.sendMessage(message);
            Tracker.getInstance()
                    .addParam("message", message.toString())
                    .addParam("question", question.toString())
                    .addParam("message_id", id)
                    .send("INFO", "real_time_path_event");
            LogUtils.logError("SEND message = " + message.toString());
        } catch (Exception e) {
            LogUtils.logError("SEND error = " + e.getMessage());
        }
    }

    /**
     * 分割成笔迹
     */
    private static List<List<PathPoint>> splitStrokes(List<PathPoint> points) {
        // Type 1 starts collecting without closing an open stroke, type 3 closes a stroke only if
        // something was collected, and a final type 2 closes the last stroke. E.g. types 1,2,3,1,2
        // give two strokes, while a trailing 1 or a lone 3 yields nothing.
        List<List<PathPoint>> strokes = new ArrayList<>();
        List<PathPoint> stroke = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PathPoint point = points.get(i);
            switch (point.getType()) {
                case 1:
                    //添加
                    stroke.add(point);
                    break;
                case 2:
                    stroke.add(point);
                    if (i == points.size() - 1) {
                        strokes.add(new ArrayList<>(stroke));
                        stroke.clear();
                    }
                    break;
                case 3:
                    if (stroke.size() > 0) {
                        stroke.add(point);
                        strokes.add(new ArrayList<>(stroke));
                        stroke.clear();
                    }
                    break;
            }
        }
        return strokes;
    }

    /**
     * Each stroke becomes a flat array of x,y pairs, e.g. a three-point stroke gives
     * {x0,y0,x1,y1,x2,y2}; times, pressure and types are dropped.
     */
    public static int[][] toPointArray(List<PathPoint> points) {
        List<List<PathPoint>> strokes = splitStrokes(points);
        int[][] result = new int[strokes.size()][];
        for (int i = 0; i < strokes.size(); i++) {
            List<PathPoint> stroke = strokes.get(i);
            int[] strokeArray = new int[stroke.size() * 2];
            int index = 0;
            for (int j = 0; j < stroke.size(); j++) {
                PathPoint point = stroke.get(j);
                strokeArray[index] = point.getX();
                strokeArray[index + 1] = point.getY();
                index += 2;
            }

            result[i] = strokeArray;
        }
        return result;
    }

}
