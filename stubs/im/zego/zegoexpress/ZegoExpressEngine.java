/*
 * Stand-in for the Zego Express SDK's engine (im.zego.zegoexpress), which no registry serves. It logs
 * in to the rooms of com.velnenix.stub.zego.ZegoRooms (the stand-in of Zego's service), publishes and
 * plays streams there, and raises the event handler's callbacks on the main thread for what this app
 * and the room's other members do. No media flows: the canvases are kept, nothing is drawn, and the
 * speaker's mute is a flag.
 */
package im.zego.zegoexpress;

import android.os.Handler;

import com.velnenix.stub.zego.ZegoRooms;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZegoExpressEngine {

    /** Error code of a publish while no room is logged in. */
    private static final int NOT_LOGGED_IN = 1000002;

    private static ZegoExpressEngine engine;

    private final Handler mainHandler;
    private IZegoEventHandler eventHandler;
    private Self self;
    private String publishStreamID;
    private ZegoCanvas previewCanvas;
    private final Map<String, ZegoCanvas> playing = new LinkedHashMap<>();
    private boolean micMuted;
    private boolean videoMuted;
    private boolean cameraEnabled = true;
    private boolean speakerMuted;

    private interface Event {
        void raise(IZegoEventHandler handler);
    }

    /** This engine in the room, as the service sees it. */
    private final class Self extends ZegoRooms.Peer {
        Self(String userID) {
            super(userID);
        }

        @Override
        protected void onStreamUpdate(String roomID, ZegoUpdateType type, ZegoStream stream) {
            post(h -> h.onRoomStreamUpdate(roomID, type, new ArrayList<>(Collections.singletonList(stream))));
            if (type == ZegoUpdateType.ADD && playing.containsKey(stream.streamID)) {
                played(stream.streamID);
            }
        }

        @Override
        protected void onDeviceUpdate(String streamID, boolean camera, ZegoRemoteDeviceState state) {
            if (!playing.containsKey(streamID)) {
                return;
            }
            if (camera) {
                post(h -> h.onRemoteCameraStateUpdate(streamID, state));
            } else {
                post(h -> h.onRemoteMicStateUpdate(streamID, state));
            }
        }

        @Override
        protected void onBroadcast(String roomID, String message) {
            post(h -> h.onIMRecvBroadcastMessage(roomID,
                    new ArrayList<>(Collections.singletonList(new ZegoBroadcastMessageInfo(message)))));
        }
    }

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        this.mainHandler = new Handler(profile.application.getMainLooper());
        this.eventHandler = eventHandler;
    }

    /** The one engine of the process: a second call returns the first engine. */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(profile, eventHandler);
        }
        return engine;
    }

    /** Leaves the room without further callbacks; the next createEngine makes a new engine. */
    public static synchronized void destroyEngine(IZegoDestroyCompletionCallback callback) {
        if (engine != null) {
            engine.eventHandler = null;
            if (engine.self != null) {
                ZegoRooms.logout(engine.self);
            }
            engine = null;
        }
        if (callback != null) {
            callback.onDestroyCompletion();
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** Logs in to the room, leaving the one it was in; the streams already there are reported as added. */
    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        if (self != null) {
            logoutRoom(self.getRoomID());
        }
        // config is ignored in this stub, so a token or member limit set in it has no effect,
        // while the Zego SDK applies them at login.
        self = new Self(user.userID);
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTING, 0, new JSONObject()));
        ArrayList<ZegoStream> streams = new ArrayList<>(ZegoRooms.login(roomID, self));
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
        if (!streams.isEmpty()) {
            post(h -> h.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams));
        }
    }

    /** Stops publishing and playing and leaves the room. */
    public void logoutRoom(String roomID) {
        if (self == null || !roomID.equals(self.getRoomID())) {
            return;
        }
        stopPublishingStream();
        for (String streamID : new ArrayList<>(playing.keySet())) {
            stopPlayingStream(streamID);
        }
        ZegoRooms.logout(self);
        self = null;
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
    }

    public void startPublishingStream(String streamID) {
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0, new JSONObject()));
        if (self == null) {
            post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, NOT_LOGGED_IN, new JSONObject()));
            return;
        }
        publishStreamID = streamID;
        ZegoRooms.publish(self, streamID, micState(), cameraState());
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject()));
    }

    public void stopPublishingStream() {
        String streamID = publishStreamID;
        if (streamID == null) {
            return;
        }
        publishStreamID = null;
        ZegoRooms.unpublish(self);
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
    }

    public void startPreview(ZegoCanvas canvas) {
        // The canvas is only kept here and nothing is drawn, while the Zego SDK renders the local
        // camera preview into its view.
        previewCanvas = canvas;
    }

    public void stopPreview() {
        previewCanvas = null;
    }

    /** Plays the stream into the canvas; until someone publishes it the player keeps requesting. */
    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        // Only the canvas is stored here, while the Zego SDK renders the remote stream's video
        // into it.
        playing.put(streamID, canvas);
        post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAY_REQUESTING, 0, new JSONObject()));
        if (self != null && ZegoRooms.find(self.getRoomID(), streamID, null) != null) {
            played(streamID);
        }
    }

    public void stopPlayingStream(String streamID) {
        if (playing.remove(streamID) != null) {
            post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
        }
    }

    public void mutePublishStreamAudio(boolean mute) {
        micMuted = mute;
        if (self != null) {
            ZegoRooms.device(self, false, micState());
        }
    }

    public void mutePublishStreamVideo(boolean mute) {
        videoMuted = mute;
        if (self != null) {
            ZegoRooms.device(self, true, cameraState());
        }
    }

    public void enableCamera(boolean enable) {
        // Only the state reported to the room changes here, while the Zego SDK also turns the
        // device camera on or off.
        cameraEnabled = enable;
        if (self != null) {
            ZegoRooms.device(self, true, cameraState());
        }
    }

    /** Mutes every stream this engine plays. */
    public void muteSpeaker(boolean mute) {
        // Only a flag in this stub, so played streams are not silenced as they are in the Zego
        // SDK.
        speakerMuted = mute;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    /** The stream is in the room: it plays, and its microphone and camera state are reported. */
    private void played(String streamID) {
        ZegoRemoteDeviceState[] states = new ZegoRemoteDeviceState[2];
        if (ZegoRooms.find(self.getRoomID(), streamID, states) == null) {
            return;
        }
        post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject()));
        post(h -> h.onRemoteMicStateUpdate(streamID, states[0]));
        post(h -> h.onRemoteCameraStateUpdate(streamID, states[1]));
    }

    private ZegoRemoteDeviceState micState() {
        return micMuted ? ZegoRemoteDeviceState.MUTE : ZegoRemoteDeviceState.OPEN;
    }

    private ZegoRemoteDeviceState cameraState() {
        if (!cameraEnabled) {
            return ZegoRemoteDeviceState.DISABLE;
        }
        return videoMuted ? ZegoRemoteDeviceState.MUTE : ZegoRemoteDeviceState.OPEN;
    }

    /** Raised on the main thread to the handler set then; none after the engine is destroyed. */
    private void post(Event event) {
        mainHandler.post(() -> {
            IZegoEventHandler handler = eventHandler;
            if (handler != null && engine == this) {
                event.raise(handler);
            }
        });
    }
}
