/*
 * Downloads the images and explanation videos referenced by the current lesson into a per-lesson
 * folder, and maps each resource URL to its local file path. checkAndPreload checks free space
 * first. On a background thread, cleanOldResources then deletes other lessons' folders, and
 * downloadResources gathers URLs from the lesson's practice sections and starts them all in one
 * parallel download queue. getResourceDir, getLocalPath and buildFileName derive every path from
 * the current lesson and course ids, so a download and a later lookup find the same file only
 * while those ids stay unchanged.
 */
package com.velnenix.student.util;

import android.content.Context;
import android.text.TextUtils;

import com.velnenix.student.entity.LessonEntity;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.util.download.DownloadListenerAdapter;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.FileUtils;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.Md5Util;
import com.velnenix.utils.TimeUtils;
import com.velnenix.utils.async.AsyncTaskRunner;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 预加载课程用到的图片、讲解视频等资源到本地目录，并提供将资源地址转换成本地路径的功能
 */
public class ResourcePreloader {


    /**
     * 开始预加载资源，剩余空间不足200MB时不下载
     */
    public static void checkAndPreload(final Context context) {

        // Free space is compared in bytes: 200 * 1024 * 1024 = 209,715,200, so anything under 200
        // MB logs the formatted size and skips preloading entirely.
        long freeSpace = FileUtils.getFreeDataSpace();
        if (freeSpace < 200 * 1024 * 1024) {
            String freeSizeStr = FileUtils.formatSize(freeSpace);
            Tracker.getInstance().addParam("sd_card_size", freeSizeStr).send("INFO", "sd_card_size_too_small");
            return;
        }

        // Cleanup and downloading run off the calling thread, so checkAndPreload returns as soon
        // as the work is scheduled.
        AsyncTaskRunner.getInstance().execute(() -> preloadInBackground(context));

    }

    /**
     * 在后台线程预加载资源
     */
    private static void preloadInBackground(Context context) {
        // Cleanup runs before downloading. An exception from either step is printed and swallowed,
        // so a failed cleanup also means no download.
        try {
            //1. 删除旧的目录
            cleanOldResources();

            //2. 下载文件列表
            downloadResources(context);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载资源
     */
    private static void downloadResources(Context context) {

        // Without a loaded lesson there is nothing to collect, so no queue is created.
        LessonEntity lesson = LessonManager.getLesson();
        if (lesson == null) return;

        // 1、得到所有需要下载的地址
        final List<String> urlList = collectResourceUrls(lesson);
        if (urlList.size() == 0) {  // 如果没有需要下载的资源
            return;
        }
        final long startTime = System.currentTimeMillis();
        // 2、创建监听 & 下载队列
        final DownloadListenerAdapter listener = new DownloadListenerAdapter() {

            /**
             * 任务队列中剩余任务数，全部完成后上报下载结果
             */
            int count = urlList.size();

            @Override
            protected void onTaskCompleted(BaseDownloadTask baseDownloadTask) {

                // count starts at the URL total, repeats included, and drops once per
                // onTaskCompleted call. Only the call that brings it to zero reports; with 3 URLs,
                // the third completion triggers the report.
                count--;
                LogUtils.logError("DownloadTask count:" + count);
                if (count > 0) {
                    return;
                }

                // Reporting walks the resource folder to sum its size, so it is moved off the
                // callback thread.
                AsyncTaskRunner.getInstance().execute(() -> {
                    reportDownloadResult(startTime, urlList);
                });
            }

            private void reportDownloadResult(long startTime, List<String> urlList) {
                try {
                    // The download service is unbound only if no downloads are still running.
                    FileDownloader.getImpl().unBindServiceIfIdle();

                    // The size covers the whole current lesson folder, including files left from
                    // earlier runs, not just this batch.
                    File resourceDir = new File(getResourceDir());
                    long size = FileUtils.getSize(resourceDir);
                    // Duration is whole seconds, truncated: 125,900 ms elapsed gives 125.
                    int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    String durationStr = TimeUtils.formatDurationChinese(duration);

                    Tracker.getInstance().addParam("total_size", FileUtils.formatSize(size)).addParam("file_count", String.
                            valueOf(urlList.size())).addParam("download_duration", durationStr)
                            .send("INFO", "resource_download_finished");

                    LogUtils.logError("download-duration:" + durationStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError("exception:" + e.getMessage());
                }
            }

        };
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);

        // 3、添加下载任务
        List<BaseDownloadTask> tasks = new ArrayList<>();
        // Tags are 1-based positions in urlList. URLs are not deduplicated, and the local name
        // comes from hashing the URL, so a repeated address is queued twice to the same path.
        for (int i = 0; i < urlList.size(); i++) {
            String url = urlList.get(i);
            BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setTag(i + 1).setPath(ResourcePreloader.getLocalPath(url));
            tasks.add(task);
        }

        // 4、添加到队列，执行
        queueSet.disableCallbackProgressTimes();
        // Each failed task is retried once. Progress callbacks are turned off because the listener
        // only counts completions, and downloadTogether runs the tasks in parallel.
        queueSet.setAutoRetryTimes(1);
        queueSet.downloadTogether(tasks);
        queueSet.setSyncCallback(true);
        // The listener and the settings above are all given to the queue set before start launches
        // the tasks.
        queueSet.start();
    }


    /**
     * 删除老的课程资源
     */
    private static void cleanOldResources() {
        // getResourceDir also creates the current folder, so that folder exists even when the
        // lesson has no resources.
        String currentDir = getResourceDir();
        List<String> subDirs = FileUtils.listSubDirs(FileUtils.getAppDir() + "/res");
        for (int i = 0; i < subDirs.size(); i++) {
            // Every subfolder of res whose listed path differs from the current folder string is
            // deleted, so only the current lesson's files are kept.
            if (!subDirs.get(i).equals(currentDir)) {
                FileUtils.deleteDir(subDirs.get(i));
            }
        }
    }

    /**
     * 收集教程中需要预加载的资源列表
     */
    private static List<String> collectResourceUrls(LessonEntity lesson) {
        // Returns a list, never null. URLs are gathered in lesson section order, then basic
        // summary images, then the read-question image.
        List<String> lst = new ArrayList<>();
        if (lesson == null) {
            return lst;
        }
        // An exception in any section stops collection but keeps the URLs gathered so far, so a
        // partial list can still be downloaded.
        try {
            collectPracticeUrls(lesson.getTarget(), lst);
            collectPracticeUrls(lesson.getReview(), lst);
            collectPracticeUrls(lesson.getDetermine(), lst);
            collectPracticeUrls(lesson.getExplore(), lst);
            collectPracticeUrls(lesson.getUpgrade(), lst);
            collectPracticeUrls(lesson.getSummary(), lst);

            // Each value of the basic summary map is scanned as text for image URLs.
            if (LessonManager.getBasicSummary() != null && LessonManager.getBasicSummary().size() > 0) {   //添加基础能力总结页面图片
                for (String url : LessonManager.getBasicSummary().values()) {
                    lst.addAll(PracticeTextUtil.extractImageUrls(url));
                }
            }

            lst.addAll(PracticeTextUtil.extractImageUrls(LessonManager.getReadImg()));  //添加读题图
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lst;
    }

    /**
     * 收集需要在开课之前预加载的文件链接
     */
    private static List<String> collectPracticeUrls(PracticeEntity practice, List<String> lst) {
        // Adds to lst and returns that same list; a null practice leaves it unchanged.
        if (practice != null) {
            for (PracticeEntity.QuestionsBean question : practice.getQuestions()) {
                lst.addAll(PracticeTextUtil.extractImageUrls(question.getImageUrl()));

                for (ThinkEntity think : question.getThink()) {
                    // Null entries are skipped. For each other entry, a video URL is normalized
                    // with toHttpUrl and added whenever a video object exists, and image URLs are
                    // extracted from the content text.
                    if(think==null) continue;
                    //添加讲解视频
                    if (think.getVideos() != null) {
                        String url = think.getVideos().getUrl();
                        url = CommonUtils.toHttpUrl(url);
                        lst.add(url);
                    }
                    //添加提示语或讲解文本中已有的图片
                    lst.addAll(PracticeTextUtil.extractImageUrls(think.getContent()));
                }
            }
        }
        return lst;
    }

    //region 获取本地文件信息(获取本地文件路径&文件夹名)


    public static String getResourceDir() {
        // The folder name hashes the text "lessonId-courseId"; lesson 12 of course 3 hashes
        // "12-3". Each lesson and course pair therefore gets its own folder under res, and the
        // folder is created on any call that finds it missing.
        String lessonResKey = String.format("%d-%d", CurrentCourse.getLessonId(), CurrentCourse.getCourseId());
        lessonResKey = Md5Util.md5(lessonResKey);
        String dir = FileUtils.getAppDir() + "/res" + File.separator + lessonResKey;
        FileUtils.ensureDir(dir);
        return dir;
    }

    /**
     * 获取url对应的本地文件路径
     */
    public static String getLocalPath(String url) {
        // For an empty URL, buildFileName returns null, and the concatenation yields a file named
        // "null".
        String dir = getResourceDir();
        String filename = buildFileName(url);
        return dir + File.separator + filename;

    }

    /**
     * 将url转换成本地文件名
     */
    public static String buildFileName(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        try {
            // The extension is the text after the last dot anywhere in the URL. A name ending in
            // .png gives "png", a query string stays attached, and a URL with no dot gives an
            // empty extension, so the name ends in a bare dot.
            String[] items = url.split("\\.");
            String ext = "";
            if (items.length >= 2) {
                ext = items[items.length - 1];
            }
            // Hashing the full URL gives the same name on every call, which is how later lookups
            // find the file the download wrote.
            return Md5Util.md5(url)
                    .concat(".")
                    .concat(ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if splitting or hashing throws; the raw URL is then used as the file name.
        return url;
    }

    //endregion


    public static void stopDownloads() {
        try {
            // Pauses every running download task, not only this class's queue, then unbinds the
            // download service. Errors are printed and ignored.
            FileDownloader.getImpl().pauseAll();
            FileDownloader.getImpl().unBindService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
