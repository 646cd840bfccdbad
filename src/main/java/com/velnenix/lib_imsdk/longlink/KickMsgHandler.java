/*
 * Handles Msg frames and acts only on the KICK type. It reports progress event 11 with ref -1 to
 * listeners, disconnects the long link, and logs the kick; any other Msg type is ignored.
 */
package com.velnenix.lib_imsdk.longlink;

import com.google.protobuf.Message;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.track.core.Tracker;
import com.pl.longlink.android.handler.ProtoHandlerBase;
import com.pl.longlink.core.packet.PacketResult;

import socket_pb.LongLinkMessage;

public class KickMsgHandler extends ProtoHandlerBase {
    @Override
    public void dispatch(Message message, PacketResult result) {
        LongLinkMessage.Msg msg = (LongLinkMessage.Msg) message;
        if (msg.getType() == LongLinkMessage.MsgType.KICK) {
            //账号被踢下线
            MessageDispatcher.getInstance().dispatchProgress(11, -1);
            // Goes through ImApi, so it reaches the socket by way of ImClient's delegate.
            ImApi.disconnect();
            Tracker.getInstance().send("INFO","on_kick_offline");
        }
    }

    @Override
    public Class getMessageClass() {
        return LongLinkMessage.Msg.class;
    }

    @Override
    public String getTypeUrl() {
        return "type.googleapis.com/socket_pb.Msg";
    }
}
