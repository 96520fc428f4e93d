package com.cytavel.h5offline;

import java.util.HashMap;

/**
 * 事件追踪
 *
 */
public interface EventTracker2 {

    /**
     * 事件追踪
     *
     * @param eventName  eventName 事件名称
     * @param category   category 事件类型
     * @param parameters parameters 参数
     */
    void trackEvent(String eventName, String category, HashMap<String, String> parameters);
}
