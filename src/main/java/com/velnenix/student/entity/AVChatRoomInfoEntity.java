/*
 * Describes a chat room snapshot: a config string, the room with its state and one-to-one session
 * id, and a member list with audio, video and role flags per user. The nested beans only expose
 * getters, except RoomBean.setId. Int flags become booleans by comparing with 1.
 */
package com.velnenix.student.entity;

import java.util.List;

public class AVChatRoomInfoEntity {

    private String config;
    private RoomBean room;
    private List<MemberListBean> member_list;

    public String getConfig() {
        return config;
    }

    public RoomBean getRoom() {
        return room;
    }

    /**
     * Returned as stored; no empty-list default is applied, so this can be null.
     */
    public List<MemberListBean> getMember_list() {
        return member_list;
    }

    @Override
    public String toString() {
        return "AVChatRoomInfoEntity{" +
                "config='" + config + '\'' +
                ", room=" + room +
                ", member_list=" + member_list +
                '}';
    }

    public static class RoomBean {
        //state 房间状态 0=默认  1=全体静音  2=1v1开始  3=1v1结束
        public static final int STATE_DEFAULT = 0;
        public static final int STATE_ALL_MUTE = 1;
        public static final int STATE_START_ONE_ONE = 2;
        public static final int STATE_END_ONE_ONE = 3;
        /**
         * STATE_EXTENSION adds a fifth value, 4, beyond the four listed in the comment above.
         */
        public static final int STATE_EXTENSION = 4;
        private String id;
        private String one_one_id;
        private int state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        public String getOne_one_id() {
            return one_one_id;
        }
    }

    public static class MemberListBean {
        private int audio_status;
        private int role;
        private String user_id;
        private int video_status;

        /**
         * Private, and true only when role equals 1.
         */
        private boolean isTeacher() {
            return role == 1;
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * On only when audio_status is exactly 1; isOpenVideo applies the same rule to
         * video_status.
         */
        public boolean isOpenAudio() {
            return audio_status == 1;
        }

        public boolean isOpenVideo() {
            return video_status == 1;
        }
    }
}
