/*
 * Generic message event: an int code picks the action from the constants below, and up to two
 * string arguments carry its data. Fields are set only by the constructors, so each instance stays
 * unchanged after creation.
 */
package com.velnenix.eventbus.events;

/**
 * 消息事件
 */
public class MessageEvent {

    // 发语音
    public static final int EVENT_SEND_VOICE = 10001;
    // 发图片
    public static final int EVENT_SEND_IMAGE = 10002;
    // 开始一对一连麦
    public static final int EVENT_ON_START_ONE_BY_ONE_AV_CHAT = 10003;
    // 结束一对一连麦
    public static final int EVENT_ON_END_ONE_BY_ONE_AV_CHAT = 10004;
    // 拍照开启摄像头
    public static final int EVENT_ON_TAKE_PHOTO_START_USE_CAMERA = 10005;
    // 拍照结束摄像头事件
    public static final int EVENT_ON_TAKE_PHOTO_END_USE_CAMERA = 10006;
    // 展示上课模式引导事件
    public static final int SHOW_CLASS_MODE_GUIDE = 10007;
    // 选择模板对应的事件
    public static final int EVENT_CHOOSE_MODEL = 10008;
    // 隐藏预览事件
    public static final int EVENT_ON_PREVIEW_HIDE = 10009;
    // 开始启动摄像头录制视频
    public static final int EVENT_ON_CAPTURE_VIDEO_START_USE_CAMERA = 10010;
    // 关闭摄像头录制视频事件
    public static final int EVENT_ON_CAPTURE_VIDEO_END_USE_CAMERA = 10011;


    /**
     * No constructor checks this against the constants above, so any int is accepted.
     */
    private int code;
    private String arg1;
    private String arg2;

    public MessageEvent(int code, String arg1, String arg2) {
        this.code = code;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Leaves arg2 null, so getArg2 returns null for events built this way.
     */
    public MessageEvent(int code, String arg1) {
        this.code = code;
        this.arg1 = arg1;
    }

    /**
     * Leaves both arg1 and arg2 null, for codes that carry no data.
     */
    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }
}
