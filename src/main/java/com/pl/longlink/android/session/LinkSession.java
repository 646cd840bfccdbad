package com.pl.longlink.android.session;

/**
 * Only LinkSessionBuilder can create instances, and there are getters but no setters, so fields
 * are fixed once built.
 */
public class LinkSession {

    private String id;
    private String name;
    private String url;
    private String token;
    private String ip;
    private LinkInfo info;

    private LinkSession(String id, String name, String url, String token, String ip, LinkInfo info) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.token = token;
        this.ip = ip;
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getIp() {
        return ip;
    }

    public LinkInfo getInfo() {
        return info;
    }

    /**
     * Builder fields are package-private, so code in this package can set them without the
     * setters. Unset fields, including info, are null.
     */
    public static final class LinkSessionBuilder{
        String id;
        String name;
        String url;
        String token;
        String ip;
        LinkInfo info;

        public LinkSessionBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public LinkSessionBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public LinkSessionBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public LinkSessionBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public LinkSessionBuilder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public LinkSessionBuilder setInfo(LinkInfo info) {
            this.info = info;
            return this;
        }

        /**
         * Copies the current values, so later setter calls on this builder do not change a session
         * already built.
         */
        public LinkSession build(){
            return new LinkSession(this.id,this.name,this.url,this.token,this.ip,this.info);
        }

    }
}
