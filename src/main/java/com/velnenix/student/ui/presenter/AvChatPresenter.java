/*
 * Runs a student's Zego audio and video room. joinRoomAndPublish starts the shared engine,
 * installs an event handler, logs in and publishes the local stream. The handler passes stream,
 * player, mic and room-state callbacks on to the QuestionView. Each CONNECTED room state, and each
 * "pull" broadcast, makes fetchRoomInfo load the room config from the server, and handleRoomConfig
 * applies it to every member's mic and video and to the one-one mode. attachView must run before a
 * join because it creates the request object. EventBus camera events take the room down and bring
 * it back, and detachView unregisters and leaves the room.
 */
package com.velnenix.student.ui.presenter;

import android.text.TextUtils;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.rtc.RtcEngineManager;
import com.velnenix.student.R;
import com.velnenix.student.api.StudentRequest;
import com.velnenix.student.entity.AVChatRoomInfoEntity;
import com.velnenix.student.ui.view.QuestionView;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.LogUtils;
import com.netease.nim.uikit.common.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AvChatPresenter extends BasePresenter<QuestionView> {

  /**
   * Starts empty, so fetchRoomInfo returns early until joinRoomAndPublish has read a room ID from
   * the current course's Zego info.
   */
  private String roomId = "";
  private String localUserId = "";
  private StudentRequest repository;
  /**
   * Kept so that the end of a video capture can log in again and publish the same stream.
   */
  private String publishStreamId = "";
  /**
   * Zero means this user has no one-one session running. handleRoomConfig sets it at state 2 and
   * clears it at state 3.
   */
  private long oneOneStartTime;
  private boolean cameraDisabled;

  @Override public void attachView(QuestionView qView) {
    super.attachView(qView);
    // Registers for the camera events handled by onUseCameraEvent. detachView unregisters.
    EventBus.getDefault().register(this);
    // fetchRoomInfo calls through this object, so it must exist before the room connects.
    repository = new StudentRequest(tag);
  }

  public void joinRoomAndPublish(String streamId) {
    // Stored before the Zego info check, so the stream ID is kept even when no room is joined.
    this.publishStreamId = streamId;
    // Members whose ID equals this user ID are treated as local by controlMic and controlVideo.
    localUserId = String.valueOf(UserInfoHelper.getUserId());
    // Without Zego info for the current course, nothing is joined or published.
    if (CurrentCourse.getZegoInfo() != null) {
      roomId = CurrentCourse.getZegoInfo().getRoomId();
      // Order matters: the engine must exist before the handler is set, and the handler is set
      // before login so that callbacks raised by this login reach it.
      RtcEngineManager.getInstance().initEngine();
      registerEventHandler();
      loginRoom(roomId);//登录房間
      // Publishing is requested right after the login request, not after the CONNECTED state
      // arrives.
      RtcEngineManager.getInstance().getEngine().startPublishingStream(streamId);
    }
  }

  /**
   * 控制麦克风
   */
  public void controlMic(String userId, boolean open) {
    // The view is updated for every member. The engine is muted only for the local user, and the
    // mute flag is the negation of open. This path passes false as the last flag; the remote mic
    // callback passes true.
    LogUtils.logError("controlMicro:" + open);
    if (view != null) {
      view.setMicEnabled(userId, open, false);
    }
    // A null userId throws here.
    if (userId.equals(localUserId)) {
      RtcEngineManager.getInstance().getEngine().mutePublishStreamAudio(!open);
    }
  }

  /**
   * 控制视频
   */
  public void controlVideo(String userId, boolean open) {
    // Same rule as controlMic: every member updates the view, and only the local user changes
    // publishing.
    LogUtils.logError("controlVideo:" + open);
    if (view != null) {
      view.setVideoVisible(userId, open);
    }
    if (userId.equals(localUserId)) {
      RtcEngineManager.getInstance().getEngine().mutePublishStreamVideo(!open);
    }
  }

  /**
   * 加入Zego房间
   */
  private void loginRoom(String roomZegoId) {
    ZegoRoomConfig config = new ZegoRoomConfig();
    // Asks the room to send user join and leave notifications.
    config.isUserStatusNotify = true;
    // The token from the saved user info authenticates the login.
    config.token = UserInfoHelper.loadUserInfo().getZego_token();
    RtcEngineManager.getInstance()
        .getEngine()
        .loginRoom(roomZegoId, new ZegoUser(String.valueOf(UserInfoHelper.getUserId())), config);
  }

  private void registerEventHandler() {
    RtcEngineManager.getInstance().getEngine().setEventHandler(new IZegoEventHandler() {

      @Override
      public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType,
          ArrayList<ZegoStream> streamList) {
        for (ZegoStream zegoStream : streamList) {
          LogUtils.logError(
              "onRoomStreamUpdate:zegoStreamId:" + zegoStream.streamID + "   updateType:"
                  + updateType);
          // An ADD update goes to playStream; every other update type goes to removeStream.
          if (updateType == ZegoUpdateType.ADD) {
            // The view is keyed by stream ID here, so each added stream gets its own tile.
            view.playStream(zegoStream.streamID);
          } else {
            view.removeStream(zegoStream.streamID);
          }
          // One track event is sent for each stream in the update, not one per callback.
          Tracker.getInstance()
              .addParam("update_type", updateType.name())
              .addParam("stream_id", zegoStream.streamID)
              .addParam("user_id", zegoStream.user.userID)
              .send("INFO", "av_chat_on_stream_update");
        }
      }

      @Override
      public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode,
          JSONObject extendedData) {
        // Only the log line depends on the error code; the publisher state is tracked either way.
        if (errorCode == 0) {
          LogUtils.logError(String.format("publish stream success, streamID : %s", streamID));
        } else {
          LogUtils.logError(
              String.format("publish stream fail, streamID : %s, errorCode : %d", streamID,
                  errorCode));
        }
        Tracker.getInstance()
            .addParam("publish_state", state.name())
            .addParam("stream_id", streamID)
            .send("INFO", "av_chat_on_publisher_state_update");
      }

      @Override
      public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state) {
        // The view is keyed by stream ID here, where controlMic passes a user ID.
        view.setMicEnabled(streamID, state == ZegoRemoteDeviceState.OPEN, true);
        LogUtils.logError("onRemoteMicStateUpdate:" + streamID + "state:" + state);
        Tracker.getInstance()
            .addParam("device_state", state.name())
            .addParam("stream_id", streamID)
            .send("INFO", "av_chat_on_remote_mic_state_update");
      }

      @Override public void onDeviceError(int errorCode, String deviceName) {
        super.onDeviceError(errorCode, deviceName);
        LogUtils.logError("errorCode:" + errorCode + "deviceName:" + deviceName);
        Tracker.getInstance()
            .addParam("errorCode", String.valueOf(errorCode))
            .addParam("deviceName", deviceName)
            .send("INFO", "av_chat_device_error");
      }

      @Override
      public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode,
          JSONObject extendedData) {
        super.onPlayerStateUpdate(streamID, state, errorCode, extendedData);
        // The tile shows reconnecting only while the player is in neither PLAYING nor NO_PLAY.
        if (state == ZegoPlayerState.PLAYING || state == ZegoPlayerState.NO_PLAY) {
          view.setReconnecting(streamID, false);
        } else {
          view.setReconnecting(streamID, true);
        }
        LogUtils.logError(
            "onPlayerStateUpdate:streamId = " + streamID + "state = " + state);
        Tracker.getInstance()
            .addParam("player_state", state.name())
            .addParam("stream_id", streamID)
            .send("INFO", "av_chat_on_player_state_update");
      }

      @Override
      public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode,
          JSONObject extendedData) {
        // Every change to CONNECTED, reconnects included, starts the preview and fetches the room
        // state again.
        if (state == ZegoRoomState.CONNECTED) {
          LogUtils.logError("##init start:" + System.currentTimeMillis());
          // The preview starts before the fetch, so the local video shows before the member config
          // is applied.
          view.startPreview();
          LogUtils.logError("##init end:" + System.currentTimeMillis());
          fetchRoomInfo();
        }
        LogUtils.logError("onRoomStateUpdate: roomID = " + roomID + ", state = " + state
            + ", errorCode = " + errorCode);
        Tracker.getInstance()
            .addParam("code", String.valueOf(errorCode))
            .addParam("roomID", roomID)
            .addParam("state", state.name())
            .send("INFO", "av_chat_room_state_update");
      }

      @Override
      public void onIMRecvBroadcastMessage(String roomID,
          ArrayList<ZegoBroadcastMessageInfo> broadcastMessageInfo) {
        // Broadcasts for any other room are ignored.
        if (roomID.equals(roomId)) {
          for (ZegoBroadcastMessageInfo messageInfo : broadcastMessageInfo) {
            LogUtils.logError(
                "onIMRecvBroadcastMessage: roomID = " + roomID + "messageInfo.message:"
                    + messageInfo.message);
            String msg = messageInfo.message;
            // Each "pull" message in a batch triggers its own fetch, so two in one batch fetch
            // twice.
            if (!msg.isEmpty() && msg.equals("pull")) {
              fetchRoomInfo();
            }
          }
        }
      }
    });
  }

  @Override public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
    // EventBus is unregistered first, so no camera event can rejoin the room during teardown.
    leaveRoom();
  }

  /**
   * 关闭连接
   */
  private void leaveRoom() {
    ZegoExpressEngine engine = RtcEngineManager.getInstance().getEngine();
    // The engine is null when it was never started or has already been released. releaseEngine is
    // called in both cases.
    if (engine != null) {
      // Publishing and preview stop before logout. The handler is removed last, so no later
      // callback reaches the view.
      engine.stopPublishingStream();
      engine.stopPreview();
      engine.logoutRoom(roomId);
      engine.setEventHandler(null);
    }
    RtcEngineManager.getInstance().releaseEngine();
  }

  /**
   * 每次登录房间后都需要获取房间状态 登录房间成功、或者收到房间信息刷新的消息后调用
   */
  private void fetchRoomInfo() {
    // Before a room ID is known there is nothing to ask the server for.
    if (TextUtils.isEmpty(roomId)) {
      return;
    }
    repository.loadRoomControl(roomId, new ApiCallback<AVChatRoomInfoEntity>() {
      @Override public void onSuccess(ResultEntity<AVChatRoomInfoEntity> result) {
        Tracker.getInstance()
            .addParam("result", result == null ? "" : result.toString())
            .send("INFO", "av_chat_get_state_success");
        AVChatRoomInfoEntity entity = result == null ? null : result.getData();
        // The config is applied only when it is a non-empty string. A null result, null data or
        // empty config leaves the tiles as they are.
        if (result != null && entity != null && !TextUtils.isEmpty(entity.getConfig())) {
          handleRoomConfig(entity.getConfig());
        }
      }

      @Override public void onFailure(String message, int code, String extra) {
        Tracker.getInstance()
            .addParam("msg", message)
            .addParam("code", String.valueOf(code))
            .send("ERROR", "av_chat_get_state_error");
      }
    });
  }

  /**
   * 处理推流配置信息
   */
  private void handleRoomConfig(String configMessage) {
    // The config string is JSON of the same entity type. If the room or the member list is
    // missing, the method returns before clearOneOneMode.
    AVChatRoomInfoEntity configEntity =
        CommonUtils.fromJson(configMessage, AVChatRoomInfoEntity.class);
    if (configEntity == null || configEntity.getRoom() == null
        || configEntity.getMember_list() == null) {
      return;
    }
    String oneOneId = configEntity.getRoom().getOne_one_id();
    // Cleared before the member loop, so every applied config starts with no tile in one-one mode.
    view.clearOneOneMode();
    for (AVChatRoomInfoEntity.MemberListBean memberListBean : configEntity.getMember_list()) {
      // Each member goes through controlMic and controlVideo, so the local user's entry also mutes
      // or unmutes its own publishing.
      controlMic(memberListBean.getUser_id(), memberListBean.isOpenAudio());
      controlVideo(memberListBean.getUser_id(), memberListBean.isOpenVideo());
    }
    // State 2 puts the oneOneId tile in one-one mode. The matching user starts the timer and posts
    // 10003 once, not again on a reconnect or another pull; everyone else mutes the speaker.
    // State 3 unmutes the speaker for all, and the matching user whose start this presenter saw
    // posts 10004 once.
    switch (configEntity.getRoom().getState()) {
      // States 0 and 1 clear the mode again. Any state not listed keeps the cleared mode from
      // above.
      case 0:
      case 1:
        view.clearOneOneMode();
        break;
      case 2:
        view.setOneOneMode(oneOneId, true);
        if (oneOneId.equals(localUserId)) {
          if (oneOneStartTime != 0) {
            break;
          }
          oneOneStartTime = System.currentTimeMillis();
          ToastHelper.showToastLong(AppUtils.getContext(),
              getStringRes(R.string.start_one_one_av_chat));
          EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ON_START_ONE_BY_ONE_AV_CHAT));
        } else {
          // Only a state 3 config unmutes the speaker again here.
          RtcEngineManager.getInstance().getEngine().muteSpeaker(true);
        }
        break;
      case 3:
        RtcEngineManager.getInstance().getEngine().muteSpeaker(false);
        view.clearOneOneMode();
        if (oneOneId.equals(localUserId) && oneOneStartTime != 0) {
          EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ON_END_ONE_BY_ONE_AV_CHAT));
          ToastHelper.showToastLong(AppUtils.getContext(),
              getStringRes(R.string.end_one_one_av_chat));
          // The duration is counted from the state 2 time kept by this presenter, which is
          // cleared here. It is reported in whole seconds, e.g. 95400 ms gives 95.
          long oneDuration = System.currentTimeMillis() - oneOneStartTime;
          oneOneStartTime = 0;
          EventTracker.getInstance()
              .putParam("start_user_id", CurrentCourse.getTeacherIdText())
              .putParam("one_duration", oneDuration / 1000L)
              .track("one_one");
        }
        break;
      default:
        break;
    }
  }

  /**
   * Delivered on the main thread. Any exception is printed and reported to Bugly as a handled
   * exception, so a failing engine call does not crash the app.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUseCameraEvent(MessageEvent event) {
    try {
      switch (event.getCode()) {
        // Video capture leaves the whole room and releases the engine, while taking a photo only
        // switches the camera off inside the room.
        case MessageEvent.EVENT_ON_CAPTURE_VIDEO_START_USE_CAMERA:
          cameraDisabled = true;
          leaveRoom();
          break;
        case MessageEvent.EVENT_ON_TAKE_PHOTO_START_USE_CAMERA:
          cameraDisabled = true;
          RtcEngineManager.getInstance().getEngine().enableCamera(false);
          break;
        case MessageEvent.EVENT_ON_TAKE_PHOTO_END_USE_CAMERA:
          cameraDisabled = false;
          RtcEngineManager.getInstance().getEngine().enableCamera(true);
          break;
        case MessageEvent.EVENT_ON_CAPTURE_VIDEO_END_USE_CAMERA:
          cameraDisabled = false;
          // Goes through the full login and publish again with the stored stream ID and a new
          // event handler.
          joinRoomAndPublish(publishStreamId);
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e.fillInStackTrace());
    }
  }
}
