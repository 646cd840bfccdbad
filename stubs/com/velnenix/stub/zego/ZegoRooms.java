/*
 * Stand-in for the Zego RTC service that the Zego Express stand-in (im.zego.zegoexpress) logs in to:
 * the rooms, their members and the streams they publish, kept in this process. The app's engine is
 * one member; the room's other members (a teacher, classmates) are this class's own calls:
 * member(roomID, userID) logs one in, and it publishes, mutes, broadcasts and leaves. Every member
 * is told what the others do. No media flows.
 */
package com.velnenix.stub.zego;

import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ZegoRooms {

    /** One member in a room: what the service tells it of the others. */
    public abstract static class Peer {
        final String userID;
        String roomID;
        Published published;

        protected Peer(String userID) {
            this.userID = userID;
        }

        public String getRoomID() {
            return roomID;
        }

        protected void onStreamUpdate(String roomID, ZegoUpdateType type, ZegoStream stream) {
        }

        /** camera tells whether the camera or the microphone of the stream changed. */
        protected void onDeviceUpdate(String streamID, boolean camera, ZegoRemoteDeviceState state) {
        }

        protected void onBroadcast(String roomID, String message) {
        }
    }

    /** A member that is not this app: the test's teacher or classmate. */
    public static final class Member extends Peer {
        private ZegoRemoteDeviceState mic = ZegoRemoteDeviceState.OPEN;
        private ZegoRemoteDeviceState camera = ZegoRemoteDeviceState.OPEN;

        Member(String userID) {
            super(userID);
        }

        public void publish(String streamID) {
            ZegoRooms.publish(this, streamID, mic, camera);
        }

        public void stopPublishing() {
            unpublish(this);
        }

        public void muteMicrophone(boolean mute) {
            mic = mute ? ZegoRemoteDeviceState.MUTE : ZegoRemoteDeviceState.OPEN;
            device(this, false, mic);
        }

        public void enableCamera(boolean enable) {
            camera = enable ? ZegoRemoteDeviceState.OPEN : ZegoRemoteDeviceState.DISABLE;
            device(this, true, camera);
        }

        public void sendBroadcastMessage(String message) {
            broadcast(this, message);
        }

        public void logout() {
            ZegoRooms.logout(this);
        }
    }

    static final class Published {
        final ZegoStream stream;
        ZegoRemoteDeviceState mic;
        ZegoRemoteDeviceState camera;

        Published(ZegoStream stream, ZegoRemoteDeviceState mic, ZegoRemoteDeviceState camera) {
            this.stream = stream;
            this.mic = mic;
            this.camera = camera;
        }
    }

    private static final Map<String, Map<String, Peer>> ROOMS = new HashMap<>();

    private ZegoRooms() {
    }

    /** Logs another member in to the room, as the teacher or a classmate would from their device. */
    public static Member member(String roomID, String userID) {
        Member member = new Member(userID);
        login(roomID, member);
        return member;
    }

    /**
     * Puts the peer in the room, in place of an earlier login of the same user, and returns the streams
     * published there now.
     */
    public static synchronized List<ZegoStream> login(String roomID, Peer peer) {
        Map<String, Peer> room = ROOMS.get(roomID);
        if (room == null) {
            room = new LinkedHashMap<>();
            ROOMS.put(roomID, room);
        }
        Peer earlier = room.get(peer.userID);
        if (earlier != null) {
            logout(earlier);
        }
        room.put(peer.userID, peer);
        peer.roomID = roomID;
        List<ZegoStream> streams = new ArrayList<>();
        for (Peer other : room.values()) {
            if (other.published != null) {
                streams.add(other.published.stream);
            }
        }
        return streams;
    }

    public static synchronized void logout(Peer peer) {
        Map<String, Peer> room = ROOMS.get(peer.roomID);
        if (room == null || room.get(peer.userID) != peer) {
            return;
        }
        unpublish(peer);
        room.remove(peer.userID);
        peer.roomID = null;
    }

    /** Publishes the peer's one stream; the others are told it came. */
    public static synchronized void publish(Peer peer, String streamID, ZegoRemoteDeviceState mic,
                                            ZegoRemoteDeviceState camera) {
        if (peer.roomID == null) {
            return;
        }
        unpublish(peer);
        peer.published = new Published(new ZegoStream(streamID, new ZegoUser(peer.userID)), mic, camera);
        for (Peer other : others(peer)) {
            other.onStreamUpdate(peer.roomID, ZegoUpdateType.ADD, peer.published.stream);
        }
    }

    public static synchronized void unpublish(Peer peer) {
        if (peer.published == null) {
            return;
        }
        ZegoStream stream = peer.published.stream;
        peer.published = null;
        for (Peer other : others(peer)) {
            other.onStreamUpdate(peer.roomID, ZegoUpdateType.DELETE, stream);
        }
    }

    /** The microphone or camera of the peer's stream changed; the others are told. */
    public static synchronized void device(Peer peer, boolean camera, ZegoRemoteDeviceState state) {
        Published published = peer.published;
        if (published == null) {
            return;
        }
        if (camera) {
            published.camera = state;
        } else {
            published.mic = state;
        }
        for (Peer other : others(peer)) {
            other.onDeviceUpdate(published.stream.streamID, camera, state);
        }
    }

    /**
     * The stream of that ID in the room, or null. states, when not null, gets its microphone and
     * camera state.
     */
    public static synchronized ZegoStream find(String roomID, String streamID, ZegoRemoteDeviceState[] states) {
        Map<String, Peer> room = ROOMS.get(roomID);
        if (room == null) {
            return null;
        }
        for (Peer peer : room.values()) {
            if (peer.published != null && peer.published.stream.streamID.equals(streamID)) {
                if (states != null) {
                    states[0] = peer.published.mic;
                    states[1] = peer.published.camera;
                }
                return peer.published.stream;
            }
        }
        return null;
    }

    public static synchronized void broadcast(Peer from, String message) {
        for (Peer other : others(from)) {
            other.onBroadcast(from.roomID, message);
        }
    }

    private static List<Peer> others(Peer peer) {
        List<Peer> others = new ArrayList<>();
        Map<String, Peer> room = ROOMS.get(peer.roomID);
        if (room != null) {
            for (Peer other : room.values()) {
                if (other != peer) {
                    others.add(other);
                }
            }
        }
        return others;
    }
}
