/*
 * Holds a user's profile fields, several session tokens and a nested YXInfo pair of token and
 * account ID, read through getters. Setters exist only for id, mobile and ws_token. toString
 * prints most fields, including the nested YXInfo through its own toString, but leaves out
 * zego_token and zego_stream_id.
 */
package com.velnenix.common.entity;

public class UserInfoEntity {

    private String zego_token;
    private String zego_stream_id;
    private String grade;
    private String avatar_url;
    private String name;
    /**
     * id and school_id are primitives, so they read 0 when never set rather than null.
     */
    private long id;
    private String mobile;
    private long school_id;
    private String token;
    private YXInfo yx_info;
    private String ws_token;

    public String getZego_token() {
        return zego_token;
    }

    public String getZegoStreamId() {
        return zego_stream_id;
    }

    public String getGrade() {
        return grade;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getSchool_id() {
        return school_id;
    }

    public String getToken() {
        return token;
    }

    public YXInfo getYx_info() {
        return yx_info;
    }

    /**
     * Static, so it exists without an outer instance; its fields are package-private and have no
     * setters.
     */
    public static class YXInfo {
        String token;
        String accid;

        public String getToken() {
            return token;
        }

        public String getAccid() {
            return accid;
        }

        @Override
        public String toString() {
            // Gives the yx_info part of the outer toString; a null yx_info prints as null instead.
            return "YXInfo{" +
                    "token='" + token + '\'' +
                    ", accid='" + accid + '\'' +
                    '}';
        }
    }

    public String getWs_token() {
        return ws_token;
    }

    public void setWs_token(String ws_token) {
        this.ws_token = ws_token;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and longs are printed bare, so a null string shows
        // as 'null' in quotes.
        return "UserInfoEntity{" +
                "id=" + id +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", school_id=" + school_id +
                ", token='" + token + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", grade='" + grade + '\'' +
                ", yx_info=" + yx_info +
                ", ws_token='" + ws_token + '\'' +
                '}';
    }
}
