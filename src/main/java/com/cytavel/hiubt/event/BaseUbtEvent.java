package com.cytavel.hiubt.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracking event: its name and category, business info (params), metrics and properties.
 */
public class BaseUbtEvent {

    private final String eventType;
    private final String eventName;
    private final String category;
    private final long time = System.currentTimeMillis();
    private final Map<String, Object> businessInfo = new LinkedHashMap<>();
    private final Map<String, Number> metrics = new LinkedHashMap<>();
    private final Map<String, String> properties = new LinkedHashMap<>();

    protected BaseUbtEvent(String eventType, String eventName, String category) {
        this.eventType = eventType;
        this.eventName = eventName;
        this.category = category;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCategory() {
        return category;
    }

    public long getTime() {
        return time;
    }

    public BaseUbtEvent putBusinessInfo(String key, Object value) {
        businessInfo.put(key, value);
        return this;
    }

    public BaseUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        if (info != null) {
            businessInfo.putAll(info);
        }
        return this;
    }

    public BaseUbtEvent addBusinessInfo(Map<String, ?> info) {
        return putAllBusinessInfo(info);
    }

    public BaseUbtEvent addParam(String key, Object value) {
        return putBusinessInfo(key, value);
    }

    public BaseUbtEvent put(String key, Object value) {
        return putBusinessInfo(key, value);
    }

    public BaseUbtEvent putParam(String key, Object value) {
        return putBusinessInfo(key, value);
    }

    public BaseUbtEvent addMetric(String key, Number value) {
        metrics.put(key, value);
        return this;
    }

    public BaseUbtEvent putMetric(String key, Number value) {
        return addMetric(key, value);
    }

    public BaseUbtEvent addProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public BaseUbtEvent putProperty(String key, String value) {
        return addProperty(key, value);
    }

    public Map<String, Object> getBusinessInfo() {
        return businessInfo;
    }

    public Map<String, Number> getMetrics() {
        return metrics;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Map<String, String> getDetailProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return eventType + "{" + category + "/" + eventName + " info=" + businessInfo
                + " metrics=" + metrics + " props=" + properties + "}";
    }
}
