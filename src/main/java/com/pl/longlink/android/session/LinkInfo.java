/*
 * Holds one link's connection details: user id, URL, token, IP and extra text. Its constructor is
 * private and there are no setters, so values come only from the nested builder and stay fixed
 * afterwards. The builder's setters return the builder itself, so calls chain before build.
 */
package com.pl.longlink.android.session;

public class LinkInfo {
    private String id;
    private String name;
    private float heartbeatInterval;
    private float timeout;
    private String extra;
    private String url;
    private String token;
    private String ip;

    private LinkInfo(LinkSession linkSession, String id, String name, String url, String token, String ip, String extra, float heartbeatInterval, float timeout) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.token = token;
        this.ip = ip;
        this.heartbeatInterval = heartbeatInterval;
        this.timeout = timeout;
        this.extra = extra;
    }

    public String getId() {
        return id;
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

    public String getExtra() {
        return extra;
    }

    /**
     * Collects values field by field; a setter that is never called leaves its field null, and
     * build passes those nulls through without checks.
     */
    public static final class LinkInfoBuilder {

        private String id;
        private String name;
        private float heartbeatInterval;
        private float timeout;
        private String extra;
        private LinkSession session;
        private String url;
        private String token;
        private String ip;

        /**
         * Stores the value as the info's id, which getId returns.
         */
        public LinkInfoBuilder setUserId(String userId) {
            this.id = userId;
            return this;
        }

        public LinkInfoBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public LinkInfoBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public LinkInfoBuilder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public LinkInfoBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call makes a new LinkInfo from the builder's current values. One builder can
         * therefore produce several infos, and later setter calls leave infos already built
         * unchanged.
         */
        public LinkInfo build() {
            return new LinkInfo(session, id, name, url, token, ip, extra, heartbeatInterval, timeout);
        }
    }
}
