/*
 * Carries a generic list of detection path data, storing and returning the same list reference.
 */
package com.velnenix.eventbus.events;

import java.util.List;

/**
 * 发送检测的路径数据事件
 *
 */
public class SendDetectionPathEvent<T> {

    private List<T> pathList;

    public SendDetectionPathEvent(List<T> pathList) {
        this.pathList = pathList;
    }

    public List<T> getPathList() {
        return pathList;
    }
}
