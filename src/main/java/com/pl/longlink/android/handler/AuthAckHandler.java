/*
 * Routes an AuthAck reply to one of two callbacks given at construction. A code of AUTH_SUCC calls
 * the success consumer and any other code calls the failure consumer; both receive the packet
 * result, not the message.
 */
package com.pl.longlink.android.handler;

import com.google.protobuf.Message;
import com.pl.longlink.core.packet.PacketResult;

import io.reactivex.functions.Consumer;

import socket_pb.LongLinkMessage;

public class AuthAckHandler extends ProtoHandlerBase {
    private Consumer<PacketResult> onAuthSucc;
    private Consumer<PacketResult> onAuthFail;

    public AuthAckHandler(Consumer<PacketResult> onAuthSucc, Consumer<PacketResult> onAuthFail) {
        this.onAuthSucc = onAuthSucc;
        this.onAuthFail = onAuthFail;
    }

    @Override
    public Class getMessageClass() {
        return LongLinkMessage.AuthAck.class;
    }

    @Override
    public void dispatch(Message message, PacketResult packetResult) {
        // The cast sits inside the try, so a message of another type throws ClassCastException and
        // is printed and dropped, like a consumer failure.
        try {
            LongLinkMessage.AuthAck authAck = (LongLinkMessage.AuthAck) message;
            // Only AUTH_SUCC counts as success; every other code, including values unknown to this
            // build, goes to onAuthFail.
            if (authAck.getCode() == LongLinkMessage.AuthResCode.AUTH_SUCC) {
                onAuthSucc.accept(packetResult);
            } else {
                onAuthFail.accept(packetResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeUrl() {
        return "type.googleapis.com/socket_pb.AuthAck";
    }
}
