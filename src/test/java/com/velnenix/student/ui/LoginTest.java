/*
 * Each test launches the app, drives the login screen through AppHost.login with a phone number,
 * and then polls for the toast, dialog or fragment that follows. From the seed, 10000000001 has
 * one student with a course, 10000000002 has two students, 10000000003 gets the no_course toast
 * and 19999999999 is unknown. Network loss is simulated through the ConnectivityManager shadow,
 * and find() walks the window's view tree to reach the WebView the Qinglang entry opens.
 */
package com.velnenix.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.smtt.sdk.WebView;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.AppHost;
import com.velnenix.student.R;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.fragment.LoginSuccessFragment;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.LessonManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 8-11: phone login, the login screen's checks and back key, clear button and Qinglang entry. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppHost host;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        host = AppHost.launch();
        activity = host.activity();
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void knownNumberLogsInToTheLessonStartPage() {
        assertTrue(host.loginToLessonStart("10000000001"));
        // A full login leaves 50101 as the lesson manager's target question and the long link
        // reporting student 1001 online.
        assertEquals(50101L, LessonManager.getTargetQuestion().getId());
        assertTrue(host.standIns.link.isOnline("1001"));
    }

    @Test
    public void unknownNumberOrOneWithoutACourseToasts() {
        host.login("19999999999");
        // Each login is awaited through its toast before the next starts, so the second check
        // can't pick up the first toast.
        assertTrue(host.waitUntil(() -> "用户不存在".equals(AppHost.latestToast()), 10));
        host.login("10000000003");
        assertTrue(host.waitUntil(() -> activity.getString(R.string.no_course).equals(AppHost.latestToast()), 10));
    }

    @Test
    public void offlineLoginOffersARetryThatLogsInOnceOnline() {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored after the offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        host.login("10000000001");
        // With no active network the retry dialog is already showing when login returns, so it is
        // read with no wait.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.net_unavailable),
                ((TextView) retry.findViewById(R.id.tv_message)).getText().toString());
        shadowOf(network).setActiveNetworkInfo(online);
        // OK is pressed only after the network is restored and the looper has idled 600; the retry
        // then has to reach the login success fragment within 30.
        host.idle(600);
        retry.findViewById(R.id.tvOk).performClick();
        assertTrue(host.waitUntil(() -> host.shownFragment() instanceof LoginSuccessFragment, 30));
    }

    @Test
    public void backOnTheLoginScreenExits() {
        // An empty number keeps the login screen up, which is where the back key is then sent.
        host.login("");
        host.idle(100);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the login screen starts an activity whose intent carries request code 273 and
        // finishes this one.
        assertEquals(273, host.waitForStartedActivity(5).getIntExtra("key_request_code", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numberWithTwoStudentsShowsTheChooserAndThePickLogsIn() {
        host.login("10000000002");
        View chooser = activity.findViewById(R.id.llChooseRoot);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for both the visible chooser and a bound second row, because that row's view
        // holder is clicked below.
        assertTrue(host.waitUntil(() -> chooser.getVisibility() == View.VISIBLE
                && list.findViewHolderForAdapterPosition(1) != null, 10));
        assertEquals(2, list.getAdapter().getItemCount());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, chooser.getVisibility()); // back keeps the chooser open
        // Picking the second row and then the go-study button logs in as student 1003, whose class
        // is 302.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.idle(100);
        activity.findViewById(R.id.tvGoStudy).performClick();
        assertTrue(host.waitUntil(() -> host.shownFragment() instanceof LoginSuccessFragment, 30));
        assertEquals(1003L, UserInfoHelper.getUserId());
        assertEquals(302L, CurrentCourse.getClassId());
    }

    @Test
    public void emptyOrShortNumberWarnsAndTheClearButtonEmptiesTheField() {
        host.login("");
        host.idle(100);
        assertEquals(activity.getString(R.string.input_phone_hint), AppHost.latestToast());
        // A seven-digit number is rejected with input_right_phone; the field keeps its text, which
        // is why the clear button is visible until it is pressed.
        host.login("1380013");
        host.idle(100);
        assertEquals(activity.getString(R.string.input_right_phone), AppHost.latestToast());
        View clear = activity.findViewById(R.id.ivPhoneClear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.etPhone)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void qinglangEntryOpensTheConfiguredPage() {
        View entry = activity.findViewById(R.id.tv_qinglang);
        // The entry becomes visible only some time after launch, so it is polled for before the
        // click.
        assertTrue(host.waitUntil(() -> entry.getVisibility() == View.VISIBLE, 10));
        entry.performClick();
        host.idle(100);
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        // The configured URL is expected to be the API server's files/qinglang.html, and the
        // WebView found in the window must show exactly that URL.
        assertEquals(host.standIns.api.getBaseUrl() + "files/qinglang.html", AppConfig.getQingLangUrl());
        assertEquals(AppConfig.getQingLangUrl(), web.getUrl());
    }

    /**
     * Depth first, children in index order: returns the first view of the type, which may be the
     * given view itself, or null when none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
