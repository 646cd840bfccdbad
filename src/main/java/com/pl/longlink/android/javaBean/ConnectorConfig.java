/*
 * Holds the long link's keepalive and reconnect backoff settings as public int fields, which
 * ConnectorParser fills from the config object of a connector JSON.
 */
package com.pl.longlink.android.javaBean;

import java.io.Serializable;

public class ConnectorConfig implements Serializable, Cloneable {
    public static final String TYPE = "connectorconfig";

    public int keepalive_interval;
    public int keepalive_timeout;
    public int keepalive_tries;
    public int reconnect_backoff_min;
    public int reconnect_backoff_max;

    public boolean use_thirdparty_push;

    public void nullCheck() {
    }
}
