/*
 * Log-service settings: endpoint, logstore, project and an encrypted secret, all set once through
 * the constructor. SLS has private fields with no constructor or setters, so only reflection-based
 * parsing can fill it.
 */
package com.velnenix.track.core.log.entity;

/**
 * 阿里云日志配置，AppConfig 写入 JSON，LogDelegate 读回
 */
public class LogConfigEntity {
    private String endpoint;
    private String logstore;
    private String project;
    /**
     * 加密后的密钥，解密后为 SLS 的 JSON
     */
    private String secret;

    public LogConfigEntity(String endpoint, String logstore, String project, String secret) {
        this.endpoint = endpoint;
        this.logstore = logstore;
        this.project = project;
        this.secret = secret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getLogstore() {
        return logstore;
    }

    public String getProject() {
        return project;
    }

    public String getSecret() {
        return secret;
    }

    public static class SLS {
        private String accessKeyId;
        private String secretKeyId;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getSecretKeyId() {
            return secretKeyId;
        }
    }
}
