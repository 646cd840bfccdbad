/*
 * Drives the app under Robolectric to check that a long stay in the background ends the session. A
 * student logs in, and the activity is stopped and restarted with the app's kept server clock
 * pushed forward between the two. The test then waits for the relaunch that brings up the login
 * screen. Each test assigns its own AppHost, and the shared tearDown closes it, so the field must
 * be set before anything in a test can fail.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.fragment.LoginFragment;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** VelneNixApplication's background timer: back after 90 minutes away, the student is logged out. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLogoutTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void ninetyMinutesInTheBackgroundLogOutAndShowTheLoginScreen() throws Exception {
        host = AppHost.launch();
        assertTrue(host.loginToLessonStart("10000000001"));

        // 89 minutes stays under the limit, so the session must survive this return.
        awayFor(Duration.ofMinutes(89));
        assertTrue(LogoutHelper.isLoggedIn());

        // The clock moves on by 91 more minutes, so this absence alone is past the 90-minute
        // limit; the logout then starts MainActivity again with request code 272.
        awayFor(Duration.ofMinutes(91));
        Intent intent = host.waitForStartedActivity(5);
        assertEquals(272, intent.getIntExtra("key_request_code", 0));
        // The relaunched activity needs time to swap in the login page before the fragment is
        // checked.
        host.idle(500);
        assertTrue(host.shownFragment() instanceof LoginFragment);
        assertFalse(LogoutHelper.isLoggedIn());
    }

    @Test
    public void theLogoutStartOfAClosedMainScreenSetsItUpForTheNextLogin() throws Exception {
        host = AppHost.launch();
        host.close();
        // the main screen is gone when the logout asks for it, so the request creates it afresh
        MainActivity.startWithRequestCode(RuntimeEnvironment.getApplication(), 272);
        // Robolectric only records started intents, so the test builds MainActivity from the
        // captured intent to carry request code 272 into its creation.
        host.main = Robolectric.buildActivity(MainActivity.class, host.waitForStartedActivity(5)).setup();
        assertTrue(host.loginToLessonStart("10000000001"));
        // The contact-teacher view being visible shows that the freshly created main screen set
        // itself up for the logged-in lesson start.
        assertEquals(View.VISIBLE, host.activity().findViewById(R.id.main_rl_contact_teacher).getVisibility());
    }

    private void awayFor(Duration duration) {
        // The stop and restart pair is what the background timer sees, so the clock must move
        // between them.
        host.main.pause().stop();
        // the app measures the time away on the server's clock that it keeps
        AppUtils.setServerTime((AppUtils.getServerTime() + duration.toMillis()) / 1000);
        host.main.restart().resume();
    }
}
