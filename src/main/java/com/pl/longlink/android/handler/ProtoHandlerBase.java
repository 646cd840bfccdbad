/*
 * Supplies the shared decode step for handlers, so a subclass only names its class, type URL and
 * dispatch.
 */
package com.pl.longlink.android.handler;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import socket_pb.LongLinkMessage;

public abstract class ProtoHandlerBase<T extends Message> implements ProtoHandler<T> {

    @Override
    public Message decode(LongLinkMessage.Msg pack) throws InvalidProtocolBufferException {
        Any any = pack.getData();
        // Any.unpack checks the payload's type URL against the class from getMessageClass and
        // throws InvalidProtocolBufferException when they differ, so a subclass must return the
        // class that matches its getTypeUrl.
        return any.unpack(getMessageClass());
    }
}
