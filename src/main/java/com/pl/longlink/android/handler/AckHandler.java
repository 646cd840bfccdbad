/*
 * Handles decoded Ack messages from the long link by casting each one to Ack and handing it to the
 * consumer given at construction. getMessageClass and getTypeUrl tell the shared decode step which
 * Any payload this handler unpacks.
 */
package com.pl.longlink.android.handler;

import com.google.protobuf.Message;
import com.pl.longlink.core.packet.PacketResult;

import io.reactivex.functions.Consumer;

import socket_pb.LongLinkMessage;

public class AckHandler extends ProtoHandlerBase {
    private Consumer<LongLinkMessage.Ack> ackConsumer;

    public AckHandler(Consumer<LongLinkMessage.Ack> ackConsumer) {
        this.ackConsumer = ackConsumer;
    }

    @Override
    public Class getMessageClass() {
        return LongLinkMessage.Ack.class;
    }

    @Override
    public void dispatch(Message message, PacketResult packetResult) {
        LongLinkMessage.Ack ack = (LongLinkMessage.Ack) message;
        try {
            ackConsumer.accept(ack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeUrl() {
        return "type.googleapis.com/socket_pb.Ack";
    }
}
