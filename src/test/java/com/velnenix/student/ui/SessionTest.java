/*
 * Each test logs in, then ends the session in one of three ways: a second login for the same
 * number that replaces the app's token, a kick over the long link, or idling the main looper past
 * two hours on the lesson start page. The first two must end on the login screen with a
 * DialogManager dialog whose message the shared helper checks. The timeout instead starts an
 * activity with request code 272 and returns to the login fragment. In every case the app must no
 * longer be logged in.
 */
package com.velnenix.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velnenix.common.dialog.DialogManager;
import com.velnenix.student.AppHost;
import com.velnenix.student.R;
import com.velnenix.student.ui.fragment.LoginFragment;
import com.velnenix.student.util.LogoutHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Jobs 13 and 16: the session ends on a kick-out (API or long link) and after too long a stay, back on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private AppHost host;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch();
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void tokenInvalidAnswerKicksOutToTheLoginScreenWithTheDialog() throws Exception {
        host.login("10000000001");
        assertTrue(host.waitUntil(LogoutHelper::isLoggedIn, 30));
        // the same student logs in on another device, so the app's token is replaced
        HttpURLConnection other = (HttpURLConnection) new URL(host.standIns.api.getBaseUrl() + "student/login").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            // Enabling output makes HttpURLConnection send a POST; the body carries only the
            // mobile number.
            out.write("mobile=10000000001".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());
        // the lesson start page asks for the resume point with the replaced token
        assertBackOnTheLoginScreenWithTheDialog(R.string.login_expire);
    }

    @Test
    public void otherDeviceKickOverTheLongLinkReturnsToTheLoginScreenWithTheDialog() {
        assertTrue(host.loginToLessonStart("10000000001"));
        assertTrue(host.standIns.link.kick("1001"));
        assertBackOnTheLoginScreenWithTheDialog(R.string.other_device_login);
    }

    @Test
    public void twoHoursOnTheLessonStartPageLogOutWithRequestCode272() {
        assertTrue(host.loginToLessonStart("10000000001"));
        // 7210 seconds is two hours plus ten, idled on the main looper so every task due in that
        // span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7210));
        Intent restart = host.waitForStartedActivity(5);
        assertEquals(272, restart.getIntExtra("key_request_code", 0));
        assertTrue(host.waitUntil(() -> host.shownFragment() instanceof LoginFragment, 5));
        assertFalse(LogoutHelper.isLoggedIn());
    }

    private void assertBackOnTheLoginScreenWithTheDialog(int message) {
        // Both must hold at the same time within 15: the login fragment shown and a DialogManager
        // dialog showing.
        assertTrue(host.waitUntil(() -> host.shownFragment() instanceof LoginFragment
                && DialogManager.getInstance().isShowing(), 15));
        // The message is read from the latest dialog, taken to be the one DialogManager is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.activity().getString(message),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(LogoutHelper.isLoggedIn());
    }
}
