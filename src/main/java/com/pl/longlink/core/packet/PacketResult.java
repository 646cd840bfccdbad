/*
 * Wraps one LongLinkMessage.Msg: one constructor builds an outgoing frame by packing a protobuf
 * body into an Any, the other keeps a received frame, and encode serializes the Msg for sending.
 */
package com.pl.longlink.core.packet;

import com.google.protobuf.Any;
import com.google.protobuf.Message;

import socket_pb.LongLinkMessage;

/**
 * One long link frame: the outer Msg, whose msg_id, type and no_ack form the header and whose
 * data packs the body.
 */
public class PacketResult {

    public LongLinkMessage.Msg header;

    public PacketResult(String msgId, Message body, LongLinkMessage.MsgType type, boolean noAck) {
        // Any.pack records the body's type URL, which the receiver uses to pick the handler for
        // the frame.
        this.header = LongLinkMessage.Msg.newBuilder()
                .setMsgId(msgId)
                .setType(type)
                .setData(Any.pack(body))
                .setNoAck(noAck)
                .build();
    }

    /**
     * A received frame.
     */
    public PacketResult(LongLinkMessage.Msg header) {
        this.header = header;
    }

    public byte[] encode() {
        return header.toByteArray();
    }
}
