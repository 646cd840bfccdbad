package com.netease.yunxin.report.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报的一个事件，其 tracker 按事件类查找
 */
public interface IEvent {

    /**
     * 事件内容，放入所属 tracker 的上报数组
     */
    JSONObject toJson() throws JSONException;
}
