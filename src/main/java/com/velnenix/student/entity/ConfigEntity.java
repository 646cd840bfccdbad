/*
 * Groups client settings: a channel address, a logging block, a level map, a correction wait
 * limit, connector addresses with keepalive and reconnect values, photo limits, a socket service
 * type and a URL. Most top-level fields only have getters. ConnectorBean and ConfigBean have full
 * setters, and socket_service_type also has one. Photo settings are read through two guarded
 * accessors that fall back to 0, so their callers need not null-check photo_conf.
 */
package com.velnenix.student.entity;

import java.util.List;
import java.util.Map;

public class ConfigEntity {
    private String channel_addr;
    private SlsEntity sls;
    private Map<Integer, String> level_manage;
    /**
     * Returned unchanged by getMaxCorrectWaitTime; no unit or range is applied in this class.
     */
    private int max_correct_wait_time;
    private ConnectorBean connector;
    private PhotoConfigBean photo_conf;
    private String socket_service_type;
    private String qinglang_url;

    /**
     * Lists every field except qinglang_url.
     */
    @Override
    public String toString() {
        return "ConfigEntity{" +
                "channel_addr='" + channel_addr + '\'' +
                ", max_correct_wait_time=" + max_correct_wait_time +
                ", sls=" + sls +
                ", level_manage=" + level_manage +
                ", connector=" + connector +
                ", photo_conf=" + photo_conf +
                ", socket_service_type='" + socket_service_type + '\'' +
                '}';
    }

    public int getMaxCorrectWaitTime() {
        return max_correct_wait_time;
    }

    /**
     * Returns channel_addr under a different name; there is no separate tcp field.
     */
    public String getTcp_url() {
        return channel_addr;
    }

    /**
     * Returns the level_manage map reference itself, so changes made through it affect this
     * config.
     */
    public Map<Integer, String> getLevelList() {
        return level_manage;
    }

    public SlsEntity getSls() {
        return sls;
    }

    public ConnectorBean getConnector() {
        return connector;
    }

    public String getSocket_service_type() {
        return socket_service_type;
    }

    public String getQingLangUrl() {
        return qinglang_url;
    }

    /**
     * The only setter on the top-level class, letting the socket service type be replaced after
     * construction.
     */
    public void setSocket_service_type(String socket_service_type) {
        this.socket_service_type = socket_service_type;
    }

    /**
     * Returns 0 when photo_conf is absent or its size is zero or negative, otherwise the size,
     * e.g. size -5 gives 0 and size 800 gives 800. A 0 result therefore covers both missing and
     * non-positive values.
     */
    public int getPhotoMaxSize() {
        if (photo_conf == null || photo_conf.size <= 0) {
            return 0;
        }
        return photo_conf.size;
    }

    /**
     * Uses the same guard for quality: a null block or quality of 0 or less yields 0, while 0.8
     * stays 0.8.
     */
    public float getPhotoQuality() {
        if (photo_conf == null || photo_conf.quality <= 0) {
            return 0;
        }
        return photo_conf.quality;
    }

    /**
     * Connection settings: one address, two address lists and the keepalive/reconnect config.
     * Unlike the outer class, every field here has both a getter and a setter.
     */
    public static class ConnectorBean {
        private String addr;
        private ConfigBean config;
        /**
         * Both lists are returned and replaced as given, so either may be null.
         */
        private List<String> addr_list;
        private List<String> wss_addr_list;

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public List<String> getAddr_list() {
            return addr_list;
        }

        public void setAddr_list(List<String> addr_list) {
            this.addr_list = addr_list;
        }

        public List<String> getWss_addr_list() {
            return wss_addr_list;
        }

        public void setWss_addr_list(List<String> wss_addr_list) {
            this.wss_addr_list = wss_addr_list;
        }

        @Override
        public String toString() {
            return "ConnectorBean{" +
                    "addr='" + addr + '\'' +
                    ", config=" + config +
                    ", addr_list=" + addr_list +
                    ", wss_addr_list=" + wss_addr_list +
                    '}';
        }

        /**
         * Keepalive and reconnect tuning values, all ints except the push flag. No unit or range
         * is enforced, so any int, including 0 or a negative, is stored and returned as given.
         */
        public static class ConfigBean {
            private int keepalive_interval;
            private int keepalive_timeout;
            private int keepalive_tries;
            private int reconnect_backoff_min;
            private int reconnect_backoff_max;
            private boolean use_thirdparty_push;

            @Override
            public String toString() {
                return "ConfigBean{" +
                        "keepalive_interval=" + keepalive_interval +
                        ", keepalive_timeout=" + keepalive_timeout +
                        ", keepalive_tries=" + keepalive_tries +
                        ", reconnect_backoff_min=" + reconnect_backoff_min +
                        ", reconnect_backoff_max=" + reconnect_backoff_max +
                        ", use_thirdparty_push=" + use_thirdparty_push +
                        '}';
            }

            public int getKeepalive_interval() {
                return keepalive_interval;
            }

            public void setKeepalive_interval(int keepalive_interval) {
                this.keepalive_interval = keepalive_interval;
            }

            public int getKeepalive_timeout() {
                return keepalive_timeout;
            }

            public void setKeepalive_timeout(int keepalive_timeout) {
                this.keepalive_timeout = keepalive_timeout;
            }

            public int getKeepalive_tries() {
                return keepalive_tries;
            }

            public void setKeepalive_tries(int keepalive_tries) {
                this.keepalive_tries = keepalive_tries;
            }

            public int getReconnect_backoff_min() {
                return reconnect_backoff_min;
            }

            public void setReconnect_backoff_min(int reconnect_backoff_min) {
                this.reconnect_backoff_min = reconnect_backoff_min;
            }

            public int getReconnect_backoff_max() {
                return reconnect_backoff_max;
            }

            public void setReconnect_backoff_max(int reconnect_backoff_max) {
                this.reconnect_backoff_max = reconnect_backoff_max;
            }

            public boolean isUse_thirdparty_push() {
                return use_thirdparty_push;
            }

            public void setUse_thirdparty_push(boolean use_thirdparty_push) {
                this.use_thirdparty_push = use_thirdparty_push;
            }
        }
    }

    /**
     * Has no getters. The outer class reads size and quality directly, and only through
     * getPhotoMaxSize and getPhotoQuality.
     */
    public static class PhotoConfigBean {
        private int size;
        private float quality;

        @Override
        public String toString() {
            return "PhotoConfigBean{" +
                    "size=" + size +
                    ", quality=" + quality +
                    '}';
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ConfigEntity. It holds
     * endpoint, logstore, project and secret strings, all exposed through getters.
     */
    public class SlsEntity {
        private String endpoint;
        private String logstore;
        private String project;
        private String secret;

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

        @Override
        public String toString() {
            return "SlsEntity{" +
                    "endpoint='" + endpoint + '\'' +
                    ", logstore='" + logstore + '\'' +
                    ", project='" + project + '\'' +
                    ", secret='" + secret + '\'' +
                    '}';
        }
    }
}
