package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Stand-in for NIM's message service (com.netease.nimlib.sdk.msg.MsgService); NimServer serves it.
 */
public interface MsgService {
    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    /**
     * Here the history list comes back directly, unlike NIM, whose pullMessageHistory, sendMessage
     * and sendCustomNotification each return an InvocationFuture.
     */
    List<IMMessage> pullMessageHistory(IMMessage anchor, int limit, boolean persist);

    void sendCustomNotification(CustomNotification notification);

    void sendMessage(IMMessage message, boolean resend);
}
