/*
 * Checks StudentStatusTracker through the default EventBus. Each test posts
 * EventUpdateStudentStatus(type, status), where status 1 starts a type and 2 ends it, and then
 * reads getActiveStatus(), which is -1 when nothing counts. The tracker is created per test
 * instance and unregistered after each test, so it receives no posts from other tests.
 */
package com.velnenix.student.util.study;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velnenix.eventbus.events.status.EventUpdateStudentStatus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Status events posted on the bus decide the student_status of the timer report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudentStatusTrackerTest {

    private final StudentStatusTracker tracker = new StudentStatusTracker();

    @After
    public void tearDown() {
        tracker.unregister();
    }

    private void post(int type, int status) {
        EventBus.getDefault().post(new EventUpdateStudentStatus(type, status));
    }

    @Test
    public void newestUnderwayTypeIsReportedAndGuidesFoldToGuiding() {
        assertEquals(-1, tracker.getActiveStatus());
        post(0, 1);
        // Type 22 on top of type 0 reports 2, so 22 is folded to 2. The newest started type wins,
        // and ending it falls back to the type still running: 5, then 0, then -1.
        post(22, 1);
        assertEquals(2, tracker.getActiveStatus());
        post(5, 1);
        assertEquals(5, tracker.getActiveStatus());
        post(5, 2);
        post(22, 2);
        assertEquals(0, tracker.getActiveStatus());
        post(0, 2);
        assertEquals(-1, tracker.getActiveStatus());
    }

    @Test
    public void writingIsKeptOnlyWhileAnalyzing() {
        // Type 1 started alone is ignored and counts only while type 0 is under way.
        post(1, 1);
        assertEquals(-1, tracker.getActiveStatus());
        post(0, 1);
        post(1, 1);
        assertEquals(1, tracker.getActiveStatus());
    }
}
