/*
 * Handles incoming ClassMsg protobuf frames from the long link. It copies sender, receiver,
 * content, content type and the packet header's message id into a MessageEntity, logs that entity
 * with the payload timestamp, and dispatches it to listeners. Afterwards it stores the message id
 * through ImClient.setHeader, keyed by the current user id. getMessageClass and getTypeUrl name
 * the payload type this handler accepts.
 */
package com.velnenix.lib_imsdk.longlink;

import android.util.ArrayMap;

import com.google.protobuf.Message;
import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.lib_imsdk.base.ImClient;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.PrefsManager;
import com.pl.longlink.android.handler.ProtoHandlerBase;
import com.pl.longlink.core.packet.PacketResult;

import java.util.Map;

import socket_pb.LongLinkMessage;

public class ClassMsgHandler extends ProtoHandlerBase {

    @Override
    public void dispatch(Message message, PacketResult result) {
        // The cast throws for any other message type; the null check only covers a null message.
        LongLinkMessage.ClassMsg classMsg = (LongLinkMessage.ClassMsg) message;
        if (classMsg != null) {
            MessageEntity messageEntity = MessageEntity.obtain();
            messageEntity.setFrom(classMsg.getFrom());
            messageEntity.setTo(classMsg.getTo());
            messageEntity.setContent(classMsg.getContent());
            // The id comes from the packet header, not the payload, so it is the same id the
            // transport carries.
            messageEntity.setMessageId(result.header.getMsgId());
            messageEntity.setContentType(classMsg.getContentType());
            Map<String, String> params = new ArrayMap<>();
            params.put("message", messageEntity.toString());
            params.put("timestamp", String.valueOf(classMsg.getTimestamp()));
            // Sends the entity's text form and the sender's timestamp at INFO level under the
            // on_class_msg_received event.
            Tracker.getInstance().logWithExtra(params,"INFO","on_class_msg_received");
            MessageDispatcher.getInstance().dispatchReceived(messageEntity);
            // Runs after dispatch, so each received message overwrites this header with its own
            // id. LongLinkImpl forwards setHeader to the socket client.
            ImClient.getInstance().setHeader(String.valueOf(PrefsManager.getInstance().getUserId()),result.header.getMsgId());
        }
    }

    @Override
    public Class getMessageClass() {
        return LongLinkMessage.ClassMsg.class;
    }

    @Override
    public String getTypeUrl() {
        // The type URL of the packed ClassMsg payload that this handler claims.
        return "type.googleapis.com/socket_pb.ClassMsg";
    }
}
