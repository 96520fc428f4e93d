// Stand-in for com.alibaba.ariver.tools.message.MessageTypeParser of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Reads the type of a message from the IDE; null when it is not a known one or not JSON. */
public final class MessageTypeParser {
    private MessageTypeParser() {
    }

    public static MessageType parse(String message) {
        try {
            JSONObject o = JSON.parseObject(message);
            return o == null ? null : MessageType.of(o.getString("type"));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
