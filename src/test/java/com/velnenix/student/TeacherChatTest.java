/*
 * Drives the whole app in Robolectric through an AppHost launched for each test. A listener on the
 * message dispatcher records every progress type it reports into a list, and later steps check
 * which types have appeared. The first test delivers teacher messages before and after login and
 * checks the unread badge, the vibration and the message sound; it then opens the chat and logs
 * out. The second registers a wrong IM token, so the IM login is refused, and checks that the app
 * logs the student out. setUp adds the listener after launch, and tearDown removes it before
 * closing the host so it never outlives its test.
 */
package com.velnenix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.lib_imsdk.base.listener.MessageListenerAdapter;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.fragment.LoginFragment;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Chat with the teacher over NIM: the IM login, the teacher's messages, the chat screen and logout. */
@RunWith(RobolectricTestRunner.class)
public class TeacherChatTest {

    /** The seed's student 1001 (number 10000000001) has the IM account yx1001; its course's teacher is 9001. */
    private static final String STUDENT = "yx1001";
    /**
     * Used both as the sender of the delivered messages and as the session id expected among
     * NimUIKit's started sessions.
     */
    private static final String TEACHER = "9001";

    private AppHost host;
    /**
     * Only read with contains, so order and repeats of progress types don't matter to the
     * assertions.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final MessageListenerAdapter listener = new MessageListenerAdapter() {
        @Override
        public void onProgress(int type, int ref) {
            progress.add(type);
        }
    };

    @Before
    public void setUp() throws Exception {
        host = AppHost.launch();
        MessageDispatcher.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().removeListener(listener);
        host.close();
    }

    @Test
    public void theTeacherWritesAndTheStudentOpensTheChat() throws Exception {
        // Delivered before login with no attachment, so the badge reading 1 after login shows that
        // a message waiting from before the IM login is counted.
        host.standIns.nim.deliver(TEACHER, STUDENT, "", null);
        assertTrue(host.loginToLessonStart("10000000001"));
        MainActivity main = host.activity();
        TextView unread = main.findViewById(R.id.main_tv_unread_num);
        assertTrue(progress.contains(1001));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl_contact_teacher).getVisibility());
        assertEquals("1", unread.getText().toString());

        // The second message carries an AVChatAttachment. It is expected to raise the badge from 1
        // to 2, vibrate for 500 and play the msg sound.
        host.standIns.nim.deliver(TEACHER, STUDENT, "", new AVChatAttachment(12));
        host.idle(200);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals("2", unread.getText().toString());
        // soundPool is a private field of SoundPlayer, so it is reached by reflection; the shadow
        // is told R.raw.msg finished loading before it is asked whether that resource was played.
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(SoundPlayer.getInstance());
        shadowOf(sounds).notifyResourceLoaded(R.raw.msg, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.msg));

        // Both permissions are granted up front, so the contact-teacher click is tested with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        main.findViewById(R.id.main_rl_contact_teacher).performClick();
        host.idle(200);
        assertTrue(NimUIKit.getStartedSessions().contains(TEACHER));
        // The badge is only expected to be gone after the activity goes through a pause and resume
        // once the chat has been opened.
        host.main.pause().resume();
        assertEquals(View.GONE, unread.getVisibility());

        LogoutHelper.logout();
        host.idle(200);
        assertTrue(progress.contains(1002));
        assertEquals(View.GONE, main.findViewById(R.id.main_rl_contact_teacher).getVisibility());
    }

    @Test
    public void aRefusedImLoginLogsTheStudentOut() {
        // The account is registered with a token the app doesn't hold, so its IM login is refused;
        // the finally block registers the token the app saved in prefs again, even when an
        // assertion fails.
        host.standIns.nim.register(STUDENT, "not-the-token");
        try {
            host.login("10000000001");
            // Polls up to 30 for progress type 1003, then idles 200 more so the logout that
            // follows has run before the toast and login state are checked.
            assertTrue(host.waitUntil(() -> progress.contains(1003), 30));
            host.idle(200);
        } finally {
            host.standIns.nim.register(STUDENT, PrefsManager.getInstance().getYxToken());
        }
        assertEquals(host.activity().getString(R.string.login_fail), AppHost.latestToast());
        assertFalse(LogoutHelper.isLoggedIn());
        assertTrue(host.shownFragment() instanceof LoginFragment);
        assertTrue(progress.contains(1002));
    }
}
