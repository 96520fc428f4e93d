// Stand-in for com.alibaba.ariver.commonability.core.util.Monitor of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.util;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

/** A monitoring event of the common abilities: its id, level and values, logged when sent. */
public final class Monitor {
    private final String eventId;
    private final JSONObject values = new JSONObject();
    private int level;

    private Monitor(String eventId) {
        this.eventId = eventId;
    }

    public static Monitor event(String eventId) {
        return new Monitor(eventId);
    }

    public Monitor level(int level) {
        this.level = level;
        return this;
    }

    public Monitor append(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public void send() {
        RVLogger.d("CommonAbility#Monitor", eventId + " level=" + level + " " + values.toJSONString());
    }
}
