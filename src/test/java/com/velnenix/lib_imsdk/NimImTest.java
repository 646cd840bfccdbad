package com.velnenix.lib_imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.velnenix.lib_imsdk.base.entity.LoginInfoEntity;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.lib_imsdk.base.listener.MessageListenerAdapter;
import com.velnenix.lib_imsdk.nim.NimImService;
import com.velnenix.stub.nim.NimServer;
import com.velnenix.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Teacher chat through ImManager and NimImService against the NIM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NimImTest {

    private final List<Integer> progress = new ArrayList<>();
    private final List<MessageEntity> teacherMessages = new ArrayList<>();
    private final MessageListenerAdapter listener = new MessageListenerAdapter() {
        @Override
        public void onProgress(int type, int ref) {
            progress.add(type);
        }

        @Override
        public void onMessageSent(MessageEntity message) {
            teacherMessages.add(message);
        }
    };

    @Before
    public void setUp() {
        AppUtils.initWithBuildType(RuntimeEnvironment.getApplication(), "debug");
        ImManager.getInstance().attachClient(new NimImService());
        NimServer.get().register("yx7", "token-7");
        MessageDispatcher.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().removeListener(listener);
    }

    @Test
    public void loginThenATeacherMessageReachesTheListener() {
        ImManager.getInstance().login(new LoginInfoEntity("yx7", "token-7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, (int) progress.get(0));
        assertTrue(ImManager.getInstance().isAvailable());

        NimServer.get().deliver("teacher3", "yx7", "hello", new AVChatAttachment(42));
        shadowOf(Looper.getMainLooper()).idle();
        MessageEntity message = teacherMessages.get(0);
        assertEquals("teacher3", message.getFrom());
        assertEquals(102, message.getContentType());
        assertEquals(42, ((AVChatAttachment) message.getAttachment()).getDuration());
        assertEquals(1, ImManager.getInstance().getUnreadCount("teacher3"));

        ImManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1002, (int) progress.get(1));
    }

    @Test
    public void aRefusedLoginReportsFailureAndReceivesNothing() {
        ImManager.getInstance().login(new LoginInfoEntity("yx7", "wrong"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1003, (int) progress.get(0));
        assertFalse(ImManager.getInstance().isAvailable());

        NimServer.get().deliver("teacher3", "yx7", "hello", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(teacherMessages.isEmpty());
    }
}
