/*
 * Logs in through the app and then checks two things about its log shipping. First, an entry
 * holding get_config_success must reach the stub API inside a group for the student-log store.
 * Second, the app's local SQLite queue must then be empty, so nothing was left waiting to be sent.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's logs reach the log service that the config names, signed with the credentials it hands out. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void logsWrittenAtStartAndLoginReachTheLogServiceAndNoneStaysQueued() throws Exception {
        host = AppHost.launch();
        assertTrue(host.loginToLessonStart("10000000001"));
        // Polls for up to 10 s until the event has been posted; the queue check below only means
        // something once a post has happened.
        assertTrue(host.waitUntil(() -> posted("get_config_success"), 10));

        SQLiteDatabase queue = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("sls_android.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(0, DatabaseUtils.queryNumEntries(queue, "log_cache"));
        } finally {
            queue.close();
        }
    }

    private boolean posted(String event) {
        for (JsonObject group : host.standIns.api.postedLogGroups()) {
            for (JsonElement log : group.getAsJsonArray("__logs__")) {
                // A match needs both the event key in one entry and the group's logstore; the same
                // event sent to another store does not count.
                if (log.getAsJsonObject().has(event) && "student-log".equals(group.get("logstore").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
