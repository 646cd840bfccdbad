/*
 * Singleton that keeps one ImService client for login and logout, and calls the NIM SDK directly
 * for unread counts, opening a one-to-one chat and pulling history. attachClient has to run first:
 * without it, login and logout do nothing and isAvailable dereferences a null client.
 */
package com.velnenix.lib_imsdk;

import android.content.Context;

import com.velnenix.lib_imsdk.base.api.ImService;
import com.velnenix.lib_imsdk.base.entity.LoginInfoEntity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class ImManager {

    private ImService client;


    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class ImManagerHolder {
        private static ImManager INSTANCE = new ImManager();
    }

    private ImManager() {

    }

    public static ImManager getInstance() {
        return ImManagerHolder.INSTANCE;
    }

    public void attachClient(ImService imClientImpl) {
        // A null argument is ignored and keeps any client attached earlier.
        if (imClientImpl == null) {
            return;
        }
        this.client = imClientImpl;
        // Attaching also initializes the client, so callers do not call init themselves.
        this.client.init();
    }

    public int getUnreadCount(String accid) {
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContact(accid, SessionTypeEnum.P2P);
        // No recent contact for this account is reported as 0 unread.
        if (recent == null) return 0;
        return recent.getUnreadCount();
    }

    public void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public void pullHistory(String accid) {
        // Uses an empty P2P message for this account, with time 0, as the anchor and asks for at
        // most 100 messages.
        NIMClient.getService(MsgService.class).pullMessageHistory(MessageBuilder.createEmptyMessage(accid, SessionTypeEnum.P2P, 0L), 100, true);
    }

    public void login(LoginInfoEntity loginInfo) {
        if (client!=null){
            client.login(loginInfo);
        }
    }

    public void logout() {
        if (client!=null){
            client.logout();
        }
    }

    public boolean isAvailable() {
        // Requires attachClient to have run first.
        return client.isReady();
    }
}
