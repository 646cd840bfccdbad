/*
 * One shared instance keeps all state under its own lock: deliver, deliverNotification and
 * broadcast play the server's pushes, storing each item and posting it to the observers only when
 * it is meant for the logged-in account, while the app's sends are only stored. Both directions of
 * a pair share one list, since key orders the two accounts.
 */
package com.velnenix.stub.nim;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NIM (NetEase IM) cloud together with the SDK's local store, inside this process:
 * accounts and tokens, the logged-in account, P2P messages and custom notifications kept per
 * session, unread counts and broadcasts. NIMClient.getService hands this object out as AuthService,
 * MsgService and MsgServiceObserve. A test or launcher registers the accounts the server accepts
 * (for instance the yx accid/token the API stand-in hands out) and delivers what the server would
 * push. Callbacks and observers run on the main thread, as the SDK's do.
 */
public class NimServer implements AuthService, MsgService, MsgServiceObserve {

    /** NIM's login codes: success, and wrong account or token. */
    public static final int CODE_OK = 200;
    public static final int CODE_BAD_AUTH = 302;

    private static final NimServer INSTANCE = new NimServer();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> tokens = new HashMap<>();
    /** Messages and notifications per session, keyed by the two accounts of the P2P session. */
    private final Map<String, List<IMMessage>> messages = new HashMap<>();
    private final Map<String, List<CustomNotification>> notifications = new HashMap<>();
    /** Unread count of an owner's session with a contact, keyed "owner|contact". */
    private final Map<String, Integer> unread = new HashMap<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<BroadcastMessage>> broadcastObservers = new CopyOnWriteArrayList<>();
    private String account;

    public static NimServer get() {
        return INSTANCE;
    }

    /** Lets the server accept this account with this token from now on. */
    public synchronized void register(String account, String token) {
        tokens.put(account, token);
    }

    /** Answers 200 for a registered account with its token and logs it in, 302 otherwise. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized void login(LoginInfo info, RequestCallbackWrapper callback) {
        String token = tokens.get(info.getAccount());
        int code = token != null && token.equals(info.getToken()) ? CODE_OK : CODE_BAD_AUTH;
        if (code == CODE_OK) {
            account = info.getAccount();
        }
        // The answer comes only through this posted callback, whereas the SDK's login returns an
        // AbortableFuture that the caller sets its callback on.
        mainHandler.post(() -> callback.onResult(code, code == CODE_OK ? info : null, null));
    }

    @Override
    public synchronized void logout() {
        account = null;
    }

    public synchronized StatusCode getStatus() {
        return account != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized UserInfo getUserInfo(String account) {
        return tokens.containsKey(account) ? () -> account : null;
    }

    /** The server pushes a P2P message from one account to another; the receiver's unread count grows. */
    public synchronized IMMessage deliver(String from, String to, String text, MsgAttachment attachment) {
        IMMessage message = new IMMessage(from, from, text, System.currentTimeMillis(), attachment);
        keep(messages, from, to, message);
        unread.merge(to + "|" + from, 1, Integer::sum);
        if (to.equals(account)) {
            List<IMMessage> batch = Collections.singletonList(message);
            mainHandler.post(() -> notifyAll(messageObservers, batch));
        }
        return message;
    }

    /** The server pushes a custom notification from one account to another. */
    public synchronized CustomNotification deliverNotification(String from, String to, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(from);
        notification.setContent(content);
        keep(notifications, from, to, notification);
        if (to.equals(account)) {
            mainHandler.post(() -> notifyAll(notificationObservers, notification));
        }
        return notification;
    }

    /** A broadcast to everyone online. */
    public synchronized void broadcast(String content) {
        if (account != null) {
            BroadcastMessage message = new BroadcastMessage(content);
            mainHandler.post(() -> notifyAll(broadcastObservers, message));
        }
    }

    /** The logged-in account has read its session with the contact. */
    public synchronized void clearUnreadCount(String contact) {
        unread.remove(account + "|" + contact);
    }

    /** The custom notifications kept for a session, as sent and delivered. */
    public synchronized List<CustomNotification> getNotifications(String account, String contact) {
        return new ArrayList<>(list(notifications, account, contact));
    }

    @Override
    public synchronized RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        if (account == null || list(messages, account, contactId).isEmpty()) {
            return null;
        }
        Integer count = unread.get(account + "|" + contactId);
        return new RecentContact(contactId, count == null ? 0 : count);
    }

    /** Messages of the session before the anchor's time (0: now), newest first, at most limit. */
    @Override
    public synchronized List<IMMessage> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        // The persist flag is ignored and the list is returned at once, while the SDK answers
        // through an InvocationFuture and, with persist true, also saves the pulled messages
        // locally.
        long before = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        List<IMMessage> all = list(messages, account, anchor.getSessionId());
        List<IMMessage> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && result.size() < limit; i--) {
            if (all.get(i).getTime() < before) {
                result.add(all.get(i));
            }
        }
        return result;
    }

    @Override
    public synchronized void sendCustomNotification(CustomNotification notification) {
        if (account == null) {
            return;
        }
        keep(notifications, account, notification.getSessionId(), notification);
    }

    @Override
    public synchronized void sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored, nothing is reported back and the message never reaches the
        // other account's observers, unlike the SDK's sendMessage.
        if (account == null) {
            return;
        }
        List<IMMessage> session = list(messages, account, message.getSessionId());
        if (!session.contains(message)) {
            keep(messages, account, message.getSessionId(), message);
        }
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    @Override
    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        observe(broadcastObservers, observer, register);
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private static <T> void notifyAll(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : observers) {
            observer.onEvent(event);
        }
    }

    private static <T> void keep(Map<String, List<T>> store, String a, String b, T item) {
        store.computeIfAbsent(key(a, b), k -> new ArrayList<>()).add(item);
    }

    private static <T> List<T> list(Map<String, List<T>> store, String a, String b) {
        List<T> items = a == null || b == null ? null : store.get(key(a, b));
        return items != null ? items : Collections.emptyList();
    }

    private static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }
}
