/*
 * Exercises the long-lived socket the app opens after login, against the LongLinkServer stub in
 * host.standIns.link. The tests check that the link comes up and stage reports reach the API. They
 * check that a dropped link shows a rotating banner until it reconnects, and that a kick returns
 * to the login page with a dialog. They also check that a refused token ends the session and then
 * fails the next login. setUp gives each test a fresh AppHost and tearDown closes it, while the
 * stub servers are shared across tests.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.student.ui.fragment.LoginFragment;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The long link as the app joins it after login (jobs 11, 15, 17, 21 of the IM notes): connect,
 * the stage report every 5 s, a dropped link with its banner, a kick and a refused token.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.launch();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void loginJoinsTheLinkAndTheStageReportReachesTheApi() throws Exception {
        assertTrue(host.loginToLessonStart("10000000001"));
        assertTrue(ImApi.isConnected());
        assertTrue(host.standIns.link.isOnline("1001"));
        // the lesson start page reports its stage every 5 s; the API answers it as the student's stage
        int sent = host.standIns.link.received("1001").size();
        assertTrue(host.waitUntil(() -> host.standIns.link.received("1001").size() > sent, 8));
        // Reads the stage back from the stub API over HTTP with the student's token, so it checks
        // what the server stored and not the app's own state.
        JSONObject stage = new JSONObject(apiGet("student/stage/501/201")).getJSONObject("data");
        assertEquals(1100, stage.getInt("stage"));
        assertEquals("waiting", stage.getString("stage_name"));
    }

    @Test
    public void aDroppedLinkShowsTheBannerAndComesBack() {
        assertTrue(host.loginToLessonStart("10000000001"));
        TextView banner = host.activity().findViewById(R.id.tv_im_toast);
        String[] loading = host.activity().getResources().getStringArray(R.array.array_im_loading);
        // Dropping the student's link makes the app start reconnecting; while it does, the banner
        // shows one of the array_im_loading texts.
        host.standIns.link.drop("1001", 5000);
        assertTrue(host.waitUntil(() -> banner.getVisibility() == View.VISIBLE
                && Arrays.asList(loading).contains(banner.getText().toString()), 5));
        // The reconnect is seen through the im_reconnect toast, allowing up to 20 s.
        assertTrue(host.waitUntil(() -> host.activity().getString(R.string.im_reconnect).equals(AppHost.latestToast()), 20));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(ImApi.isConnected());
        // the reconnect's counter ends with it: the banner's text no longer moves on
        String last = banner.getText().toString();
        // If the counter were still running, the banner text would change within these 1.5 s.
        host.idle(1500);
        assertEquals(last, banner.getText().toString());
    }

    @Test
    public void aKickEndsOnTheLoginScreen() {
        assertTrue(host.loginToLessonStart("10000000001"));
        assertTrue(host.standIns.link.kick("1001"));
        assertTrue(host.waitUntil(() -> host.shownFragment() instanceof LoginFragment, 5));
        assertTrue(host.waitUntil(() -> host.activity().getString(R.string.other_device_login).equals(dialogMessage()), 5));
        // Gives the app time to close its side after the kick before the link state is checked on
        // both ends.
        host.idle(2000);
        assertFalse(ImApi.isConnected());
        assertFalse(host.standIns.link.isOnline("1001"));
    }

    @Test
    public void aRefusedTokenEndsTheSessionOrFailsTheLogin() throws Exception {
        assertTrue(host.loginToLessonStart("10000000001"));
        String token = UserInfo.getWsToken();
        host.standIns.link.expireToken(token);
        try {
            // the link comes back with a token the server no longer takes: state 1 ends the session
            host.standIns.link.drop("1001");
            assertTrue(host.waitUntil(() -> host.activity().getString(R.string.login_expire).equals(dialogMessage()), 10));
            assertFalse(PrefsManager.getInstance().isLoggedIn());
            assertFalse(ImApi.isConnected());

            // logging in again with it: state 1 fails the login
            host.close();
            host = AppHost.launch();
            host.login("10000000001");
            assertTrue(host.waitUntil(() -> host.activity().getString(R.string.login_fail).equals(AppHost.latestToast()), 20));
            assertTrue(host.shownFragment() instanceof LoginFragment);
            assertFalse(host.standIns.link.isOnline("1001"));
        } finally {
            // The shared servers outlive this test, so the token is accepted again whatever
            // happened above; otherwise later tests could not log in as this student.
            host.standIns.link.acceptToken("1001", token);
        }
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists, when it is dismissed or when it has no tv_message
        // view, so the waits that call this simply keep polling.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    private String apiGet(String path) throws Exception {
        // Goes straight to the stub's HTTP base URL rather than through the app's own client.
        HttpURLConnection connection = (HttpURLConnection) new URL(host.standIns.api.getBaseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + PrefsManager.getInstance().getToken());
        // getInputStream throws on an error status, so a failed API call fails the test instead of
        // returning a body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
