/*
 * Holds a link session: identity, connection URL, token and IP, an attached LinkInfo, and device
 * details such as brand, model, OS version, user agent and app version. Instances come only from
 * LinkSessionBuilder. Its chained setters fill loose fields, the constructor takes the connection
 * fields, and build assigns the device fields right after construction. There are no setters, so a
 * built session's values stay fixed.
 */
package com.pl.longlink.android.session;

public class LinkSession {

    private String id;
    private String name;
    private String url;
    private String token;
    private String ip;
    private LinkInfo info;
    private String brand;
    private String model;
    private String osVersion;
    private String userAgent;
    private String appVersion;

    /**
     * Takes only the identity, connection and info fields; build assigns the five device fields
     * afterwards, which works because the nested class can reach private fields.
     */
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

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Fields are package-private, so other classes in this package can read or set them directly
     * as well as through the chained setters.
     */
    public static final class LinkSessionBuilder{
        String id;
        String name;
        String url;
        String token;
        String ip;
        LinkInfo info;
        String brand;
        String model;
        String osVersion;
        String userAgent;
        String appVersion;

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

        /**
         * Stores the reference given, so the session shares that same LinkInfo object.
         */
        public LinkSessionBuilder setInfo(LinkInfo info) {
            this.info = info;
            return this;
        }

        public LinkSessionBuilder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public LinkSessionBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public LinkSessionBuilder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public LinkSessionBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public LinkSessionBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * A new session is made per call, so later setter calls leave sessions already built
         * unchanged; any field never set stays null in the result.
         */
        public LinkSession build(){
            LinkSession session = new LinkSession(this.id,this.name,this.url,this.token,this.ip,this.info);
            session.brand = brand;
            session.model = model;
            session.osVersion = osVersion;
            session.userAgent = userAgent;
            session.appVersion = appVersion;
            return session;
        }

    }
}
