/*
 * Contract for a handler of one protobuf message type: decode unpacks a link Msg into a Message,
 * dispatch acts on it together with the packet result, and getTypeUrl names the Any type it
 * matches.
 */
package com.pl.longlink.android.handler;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.pl.longlink.core.packet.PacketResult;

import socket_pb.LongLinkMessage;

public interface ProtoHandler<T> {

    Class<T> getMessageClass();

    void dispatch(Message data, PacketResult packetResult);

    String getTypeUrl();

    Message decode(LongLinkMessage.Msg pack) throws InvalidProtocolBufferException;
}
