/*
 * The item argument is ignored; only revokeAccount is compared with NimServer's account.
 */
package com.netease.nim.uikit.api.wrapper;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velnenix.stub.nim.NimServer;

/**
 * Stand-in for the UI kit's revoke tip (com.netease.nim.uikit.api.wrapper.MessageRevokeTip).
 */
public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        return revokeAccount != null && revokeAccount.equals(NimServer.get().getAccount())
                ? "你撤回了一条消息" : "对方撤回了一条消息";
    }
}
