/*
 * Serializable holder for a parsed connector: the addr_list and wss_addr_list address lists and
 * its config.
 */
package com.pl.longlink.android.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * Field names match the JSON keys that ConnectorParser reads.
 */
public class Connector implements Serializable {

    public List<String> addr_list;
    public List<String> wss_addr_list;
    public ConnectorConfig config;
}
