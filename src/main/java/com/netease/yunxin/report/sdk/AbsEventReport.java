/*
 * Collects events into per-type trackers, zips and uploads any files attached to events, and posts
 * what all trackers hold as one JSON report. addEvent sends an event to the tracker registered for
 * its exact class and starts a file upload for file events. report gathers every tracker's JSON
 * and posts it with app and SDK headers, and checkRetry tells each tracker the outcome. Failed
 * reports and failed file uploads are rescheduled on the shared handler at the shortest retry
 * delay any tracker asks for, and schedules close to an existing one are dropped. setupTrackers
 * must run before events arrive, since an event with no tracker is logged and discarded.
 */
package com.netease.yunxin.report.sdk;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.LongSparseArray;

import com.netease.yunxin.nos.sdk.NosComponent;
import com.netease.yunxin.nos.sdk.NosFacade;
import com.netease.yunxin.nos.sdk.UploadCallback;
import com.netease.yunxin.report.util.HttpRequester;
import com.netease.yunxin.report.util.ReportLogger;
import com.netease.yunxin.report.util.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报实现
 */
public abstract class AbsEventReport {

    protected ReportComponent reportComponent;
    /**
     * Set by release and cleared by startMonitor; while true, addEvent drops every event.
     */
    protected boolean released;

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_KEY_APP_KEY = "appkey";
    private static final String HEADER_SDK_VERSION = "sdkver";
    private static final String HEADER_PLATFORM = "platform";
    private static final String HEADER_SDK_TYPE = "sdktype";
    private static final String CODE_KEY = "code";
    private static final String UTF_8 = "UTF-8";

    //会话ID，设置后随每次上报一起发送
    private String sessionId = null;


    /**
     * Runs the delayed retry tasks; the delays given to postDelayed are milliseconds.
     */
    protected Handler handler;
    private String mServer;

    //文件压缩目录
    private File zipDir;

    /**
     * 上报的内容实现，按业务区分事件上报，key为事件类型
     */
    private HashMap<Class, AbsEventTracker> trackerMap = new HashMap<>();

    /**
     * The report URL is read once here, and the file-upload facade is configured with the context
     * and app key before any upload can run.
     */
    AbsEventReport(Handler handler, File zipDir, ReportComponent reportComponent) {
        this.handler = handler;
        this.reportComponent = reportComponent;
        this.zipDir = zipDir;
        this.mServer = reportComponent.getServer();

        NosComponent config = new NosComponent.Builder(reportComponent.getContext(), reportComponent.getAppKey()).build();
        NosFacade.setupOnce(config, false);
    }

    /**
     * 开始事件监控，清空所有事件监控的缓存
     */
    public void startMonitor() {
        // Turns addEvent back on after release and empties each tracker's cache, so a new
        // monitoring run starts from nothing.
        released = false;

        for (Map.Entry<Class, AbsEventTracker> event : trackerMap.entrySet()) {
            event.getValue().clear();
        }

    }

    /**
     * 添加一个事件
     */
    public void addEvent(IEvent event) {
        if (event == null) {
            return;
        }

        if (released) {
            return;
        }

        // The lookup uses the event's exact runtime class, so a subclass needs its own entry in
        // the map even if its parent class is registered.
        AbsEventTracker tracker = trackerMap.get(event.getClass());
        if (tracker == null) {
            ReportLogger.error(reportComponent.getSdkType(), tag(), "cannot find trace , event : " + event);
            return;
        }

        tracker.addEvent(event);

        // Only file events go further here; any other event returns at once inside uploadFile.
        uploadFile(event);

    }

    /**
     * 开始上报所有事件
     */
    protected void report() {
        HttpRequester.HttpResponse result = null;

        try {

            JSONObject eventJson = createEventJson();
            // With nothing to send, this returns before the result log and checkRetry, so no
            // tracker is marked and no retry is scheduled.
            if (eventJson == null) return;

            HashMap<String, String> headers = new HashMap<>();
            headers.put(HEADER_CONTENT_TYPE, "application/json;charset=utf-8");

            headers.put(HEADER_KEY_APP_KEY, reportComponent.getAppKey());
            headers.put(HEADER_SDK_TYPE, reportComponent.getSdkType());
            headers.put(HEADER_SDK_VERSION, reportComponent.getSdkVersion());
            headers.put(HEADER_PLATFORM, "Android");

            JSONObject header = new JSONObject();
            header.put("common", createCommonJson());
            header.put("event", eventJson);

            byte[] data = header.toString().getBytes(UTF_8);


            result = HttpRequester.post(mServer, headers, data);

        } catch (Exception e) {
            e.printStackTrace();
            ReportLogger.error(reportComponent.getSdkType(), logTag(), "reporter exception : " + Log.getStackTraceString(e));
        }

        ReportLogger.info(reportComponent.getSdkType(), logTag(), "reporter result : " + (result != null ? result : "null"));

        // Also runs after an exception; result is then null, which checkRetry counts as a failure.
        checkRetry(result);
    }

    /**
     * 标记下一次进行上报的时间
     */
    private void markNextRetryReport() {
        // Integer.MAX_VALUE stays only when no tracker gives a smaller delay, and postNextTask
        // then posts nothing; e.g. trackers returning 5000 and 30000 give a delay of 5000 ms.
        int minTime = Integer.MAX_VALUE;

        for (Map.Entry<Class, AbsEventTracker> event : trackerMap.entrySet()) {
            int nextTime = event.getValue().nextRetryTime();
            if (minTime > nextTime) {
                minTime = nextTime;
            }
        }

        if (postNextTask(minTime, retryReportTasks, this::report)) {
            ReportLogger.info(reportComponent.getSdkType(), logTag(), "mark next retry report: " + minTime);
        } else {
            ReportLogger.info(reportComponent.getSdkType(), logTag(), "not need post next retry report : " + minTime);
        }
    }

    private void markNextRetryFile() {
        int minTime = Integer.MAX_VALUE;

        for (Map.Entry<Class, AbsEventTracker> event : trackerMap.entrySet()) {
            int nextTime = event.getValue().nextRetryFileTime();
            if (minTime > nextTime) {
                minTime = nextTime;
            }
        }

        // A file retry scans every tracker for pending file events instead of retrying only the
        // event that failed.
        if (postNextTask(minTime, retryFileTasks, () -> uploadAllFile())) {
            ReportLogger.info(reportComponent.getSdkType(), logTag(), "mark next retry file upload : " + minTime);
        } else {
            ReportLogger.info(reportComponent.getSdkType(), logTag(), "not need post next retry file upload : " + minTime);
        }
    }


    /**
     * Pending tasks keyed by their planned elapsedRealtime run time; each task removes its own key
     * just before it runs.
     */
    private LongSparseArray<RetryTask> retryReportTasks = new LongSparseArray<>();
    private LongSparseArray<RetryTask> retryFileTasks = new LongSparseArray<>();


    private boolean postNextTask(int delay, final LongSparseArray<RetryTask> oldTasks, final Runnable runnable) {
        if (delay == Integer.MAX_VALUE) {
            return false;
        }

        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // keys stay comparable.
        long execTime = SystemClock.elapsedRealtime() + delay;

        // 与已有任务的执行时间相差10S以上才投递
        boolean needPost = true;
        // Example: with a task due at 100000 and a new one at 105000, the gap of 5000 ms is under
        // 10000, so nothing is posted; at 112000 the gap is 12000 and a second task is added.
        for (int i = 0, n = oldTasks.size(); i < n; i++) {
            long innerExecuteTime = oldTasks.keyAt(i);
            if (Math.abs(innerExecuteTime - execTime) < 10 * 1000L) {
                needPost = false;
                break;
            }
        }

        if (!needPost) {
            return false;
        }

        RetryTask task = new RetryTask(execTime, runnable) {
            @Override
            public void run() {
                oldTasks.remove(innerExecuteTime);
                super.run();
            }
        };

        oldTasks.put(execTime, task);

        // The handler's own result is returned, so the caller's log shows whether the post was
        // accepted.
        return handler.postDelayed(task, delay);
    }


    /**
     * Marks the event for another attempt, then schedules a sweep over all pending file events.
     */
    protected void onFileUploadFail(AbsFileEvent e) {
        e.markFileRetry();
        markNextRetryFile();
    }

    /**
     * Hook for subclasses, called after the URL is stored, the zip is deleted and, if the event
     * asks, its source files are deleted.
     */
    protected void onFileUploadSuccess(AbsFileEvent e) {

    }


    public void release() {
        // Blocks new events first, then sends what the trackers already hold as a final report.
        released = true;
        report();
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setupTrackers(HashMap<Class, AbsEventTracker> trackers) {
        // Replaces all mappings; passing null leaves the map empty, so every later event is
        // rejected.
        trackerMap.clear();
        if (trackers != null) {
            trackerMap.putAll(trackers);
        }
    }


    /******  file *****/

    protected abstract String tag();

    private void uploadAllFile() {
        for (Map.Entry<Class, AbsEventTracker> event : trackerMap.entrySet()) {
            List<AbsFileEvent> events = event.getValue().findAllNeedUploadFileEvent();
            for (AbsFileEvent fileEvent : events) {
                uploadFile(fileEvent);
            }
        }
    }

    private void uploadFile(final IEvent event) {

        if (!(event instanceof AbsFileEvent)) {
            return;
        }

        final AbsFileEvent fileEvent = (AbsFileEvent) event;

        if (fileEvent.fileUploaded()) {
            return;
        }

        // A zip made earlier is reused; when zipping throws, tryZipFile has already scheduled a
        // retry.
        if (!tryZipFile(fileEvent)) {
            return;
        }

        final String filePath = fileEvent.getZipFile().getAbsolutePath();
        NosFacade.uploadSync(reportComponent.getSdkType(), reportComponent.getSdkVersion(), filePath, filePath, null, new UploadCallback() {
            @Override
            public void onProgress(Object requestTag, long current, long total) {

            }

            @Override
            public void onSuccess(Object requestTag, String url) {
                // Stores the returned URL on the event before any cleanup.
                fileEvent.setFileUrl(url);

                //upload success ,delete files
                fileEvent.getZipFile().delete();

                //删除源文件
                if (fileEvent.deleteOriginFile()) {

                    // Source files are removed only when the event asks for it and its list is
                    // non-empty.
                    List<String> files = fileEvent.getOriginFiles();
                    if (files != null && !files.isEmpty()) {
                        for (String filePath : files) {
                            ZipUtils.delete(new File(filePath));
                        }
                    }

                }

                onFileUploadSuccess(fileEvent);
            }

            @Override
            public void onFailure(Object requestTag, int code, String response) {
                ReportLogger.error(reportComponent.getSdkType(), logTag(), "file upload failed , event : " + event.getClass().getSimpleName() + ", code : " + code + ", response : " + response);
                onFileUploadFail(fileEvent);
            }

            @Override
            public void onCanceled(Object requestTag) {

            }
        });

    }

    /**
     * Returns true when a zip file is ready to upload.
     */
    private boolean tryZipFile(AbsFileEvent event) {
        if (event.zipFileExists()) {
            return true;
        }

        List<String> files = event.getOriginFiles();
        if (files == null || files.isEmpty()) {
            // An event that reaches upload with no source files throws instead of producing an
            // empty archive.
            throw new RuntimeException("try upload file  , but the event not set files");
        }

        File zipFile = createZipFile(event);
        try {
            ZipUtils.zip(files, zipFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // Zip errors take the same retry path as upload failures.
            onFileUploadFail(event);
            return false;
        }

        if (zipFile.exists()) {
            event.setZipFile(zipFile);
            return true;
        }

        return false;
    }

    private File createZipFile(AbsFileEvent event) {

        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }

        StringBuilder builder = new StringBuilder();
        // The name is the hash code, an underscore and the elapsed ms; e.g. hash 12345 at 987654
        // ms gives 12345_987654.zip.
        builder.append(event.hashCode()).append("_").append(SystemClock.elapsedRealtime()).append(".zip");
        return new File(zipDir, builder.toString());
    }

    private JSONObject createCommonJson() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("ver", "2.0");

        jsonObject.put("sdk_type", reportComponent.getSdkType());

        long time = System.currentTimeMillis();

        // Wall-clock milliseconds, unlike the elapsedRealtime values used for scheduling.
        jsonObject.put("time", time);

        if (sessionId != null) {
            jsonObject.put("session_id", sessionId);
        }

        jsonObject.put("device_id", reportComponent.getDeviceID());

        return jsonObject;
    }

    private JSONObject createEventJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        boolean notEmpty = false;

        for (Map.Entry<Class, AbsEventTracker> event : trackerMap.entrySet()) {
            AbsEventTracker value = event.getValue();
            Object eventObj = value.toJson();
            // A tracker returning null has nothing to send and adds no member; keys come from
            // eventName(), so trackers sharing a name overwrite each other.
            if (eventObj != null) {
                notEmpty = true;
                jsonObject.put(value.eventName(), eventObj);
            }
        }

        if (!notEmpty) {
            return null;
        }

        return jsonObject;
    }

    private void checkRetry(HttpRequester.HttpResponse result) {
        boolean fail = true;
        // Success needs a JSON body whose "code" is 200; a null response, a body that does not
        // parse, or a missing code (optInt gives 0) counts as failure, e.g. {"code":200} succeeds
        // and {"code":500} fails.
        if (result != null && result.body != null) {
            try {
                JSONObject json = new JSONObject(result.body);
                int code = json.optInt(CODE_KEY);

                if (code == 200) {
                    fail = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (Map.Entry<Class, AbsEventTracker> event : trackerMap.entrySet()) {
            // Every tracker is told the result, success or failure, so each one updates its own
            // retry state.
            event.getValue().markRetry(fail);
        }

        if (fail) {
            markNextRetryReport();
        }
    }

    private String logTag() {
        return tag() + "_AbsEventReport";
    }


    /**
     * Runnable that keeps its planned run time, so postNextTask can compare against it and remove
     * it by that key.
     */
    static class RetryTask implements Runnable {

        long innerExecuteTime;
        Runnable innerAction;

        RetryTask(long executeTime, Runnable innerAction) {
            innerExecuteTime = executeTime;
            this.innerAction = innerAction;
        }

        @Override
        public void run() {
            // A null action makes the task do nothing.
            if (innerAction == null) {
                return;
            }

            innerAction.run();
        }
    }
}
