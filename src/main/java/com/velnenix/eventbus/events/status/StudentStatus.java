/*
 * Groups int constants for a student's lesson state: Type names the stage, with 21 to 24 as
 * sub-stages of guiding, and Status marks whether that stage is underway or finished.
 */
package com.velnenix.eventbus.events.status;

/**
 * 学生状态定义
 *
 */
public interface StudentStatus {

    /**
     * 类型
     */
    public interface Type {
        /**
         * Sentinel for no stage; it is the only negative Type value.
         */
        int NONE = -1;

        /**
         * 分析阶段
         */
        int ANALYZING = 0;
        /**
         * 描写阶段
         */
        int WRITING = 1;
        /**
         * 引导阶段
         */
        int GUIDING = 2;
        /**
         * 纠正学生动作阶段
         */
        int CORRECTING = 3;
        /**
         * 互动阶段
         */
        int CHATTING = 4;
        /**
         * 查看结果阶段
         */
        int LOOKING_RESULT = 5;
        /**
         * 引导阶段引导图片
         */
        int GUIDING_PICTURE = 21;
        /**
         * 引导阶段引导视频
         */
        int GUIDING_VIDEO = 22;
        /**
         * 完全引导
         */
        int GUIDING_ALL = 23;
        /**
         * 回看阶段
         */
        int GUIDING_LOOK_BACK = 24;
    }

    /**
     * 状态
     */
    public interface Status {
        /**
         * Status values start at 1, so 0 matches no Status constant.
         */
        int UNDERWAY = 1;
        int FINISH = 2;
    }
}
