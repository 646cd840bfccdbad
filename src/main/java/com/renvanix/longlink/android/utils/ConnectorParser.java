/*
 * Turns a connector JSON string into a Connector: the two address arrays become string lists and
 * the config object fills a new ConnectorConfig. It also makes random ids from UUIDs.
 */
package com.renvanix.longlink.android.utils;

import android.util.Base64;

import com.pl.longlink.android.javaBean.Connector;
import com.pl.longlink.android.javaBean.ConnectorConfig;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectorParser {

    public static Connector parseConnector(String content) throws JSONException {
        JSONObject jso = new JSONObject(content);
        Connector connector = new Connector();

        // The list is created before reading, so a missing or non-array addr_list leaves an empty
        // list rather than null; wss_addr_list below follows the same rule.
        connector.addr_list = new ArrayList<String>();
        JSONArray addrArray = jso.optJSONArray("addr_list");
        if (addrArray != null) {
            for (int i = 0; i < addrArray.length(); i++) {
                // getString turns non-string entries, such as numbers, into their text form.
                connector.addr_list.add(addrArray.getString(i));
            }
        }

        connector.wss_addr_list = new ArrayList<String>();
        JSONArray wssArray = jso.optJSONArray("wss_addr_list");
        if (wssArray != null) {
            for (int i = 0; i < wssArray.length(); i++) {
                connector.wss_addr_list.add(wssArray.getString(i));
            }
        }

        // Unlike the address lists, config and each of its five keys are required. getJSONObject
        // and getInt throw JSONException when a key is missing or cannot become an int, so the
        // method fails instead of returning a partly filled connector.
        JSONObject configJ = jso.getJSONObject("config");
        connector.config = new ConnectorConfig();
        connector.config.keepalive_interval = configJ.getInt("keepalive_interval");
        connector.config.keepalive_timeout = configJ.getInt("keepalive_timeout");
        connector.config.keepalive_tries = configJ.getInt("keepalive_tries");
        connector.config.reconnect_backoff_min = configJ.getInt("reconnect_backoff_min");
        connector.config.reconnect_backoff_max = configJ.getInt("reconnect_backoff_max");
        return connector;
    }

    // Encodes a random UUID into an id string
    public static String generateId() {
        // The UUID's 36-character string form is turned into bytes with the platform default
        // charset and passed to ByteEncoder.encode along with the Base64.CRLF flag.
        return ByteEncoder.encode(UUID.randomUUID().toString().getBytes(), Base64.CRLF);
    }
}
