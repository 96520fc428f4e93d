// Stand-in for com.alipay.mobile.common.logging.api.antevent.AntEvent of the mPaaS logging SDK, which no registry serves.
package com.alipay.mobile.common.logging.api.antevent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/** A behaviour event with its id, business type, level and extra params; sending writes it to the trace log. */
public class AntEvent {
    private final String eventId;
    private final String bizType;
    private final int loggerLevel;
    private final Map<String, String> extParams;

    private AntEvent(Builder b) {
        eventId = b.eventId;
        bizType = b.bizType;
        loggerLevel = b.loggerLevel;
        extParams = new LinkedHashMap<>(b.extParams);
    }

    public String getEventID() {
        return eventId;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void send() {
        LoggerFactory.getTraceLogger().info("AntEvent", eventId + " biz=" + bizType + " level=" + loggerLevel + " " + extParams);
    }

    public static class Builder {
        private String eventId;
        private String bizType;
        private int loggerLevel;
        private final Map<String, String> extParams = new LinkedHashMap<>();

        public Builder setEventID(String id) { eventId = id; return this; }
        public Builder setBizType(String type) { bizType = type; return this; }
        public Builder setLoggerLevel(int level) { loggerLevel = level; return this; }
        public Builder addExtParam(String key, String value) { extParams.put(key, value); return this; }

        public AntEvent build() {
            return new AntEvent(this);
        }
    }
}
