/*
 * Logs in with enough free space reported, then waits until the preloader logs
 * resource_download_finished and checks that every file in the resource directory is non-empty. It
 * then polls the events content provider until a stored row's data holds the login event. Both
 * checks poll because the download and the event write happen away from the test thread.
 */
package com.velnenix.student;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.velnenix.student.util.ResourcePreloader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** The lesson start page preloads the lesson's images and videos, and its tracked events are kept. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePreloadTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void loginDownloadsTheLessonsResourcesAndKeepsTheTrackedEvent() throws Exception {
        // 2 GB free on the data partition, above the 200 MB the preloader needs
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 524288, 524288, 524288);
        host = AppHost.launch();
        assertTrue(host.loginToLessonStart("10000000001"));

        assertTrue(host.waitUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(log -> "resource_download_finished".equals(log.tag)), 30));
        File resourceDir = new File(ResourcePreloader.getResourceDir());
        File[] files = resourceDir.listFiles();
        // listFiles is null when the directory does not exist, which fails here rather than with a
        // NullPointerException.
        assertTrue(files != null && files.length > 0);
        for (File file : files) {
            assertTrue(file.getName(), file.length() > 0);
        }

        Uri events = Uri.parse("content://com.velnenix.student.SensorsDataContentProvider/events");
        assertTrue(host.waitUntil(() -> {
            // try-with-resources closes each cursor between polls.
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(events, null, null, null, null)) {
                // A null cursor counts as not found yet, so polling continues.
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("data")).contains("\"event\":\"login\"")) {
                        return true;
                    }
                }
                return false;
            }
        }, 10));
    }
}
