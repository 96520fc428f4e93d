// Stand-in for com.alibaba.ariver.tools.message.ToolsMessage of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.message;

import com.alibaba.fastjson.JSONObject;

/** A message from tools to the IDE: its type and content. */
public class ToolsMessage {
    private final MessageType type;
    private final JSONObject content;

    private ToolsMessage(MessageType type, JSONObject content) {
        this.type = type;
        this.content = content;
    }

    public static ToolsMessage create(MessageType type, JSONObject content) {
        return new ToolsMessage(type, content);
    }

    public MessageType getType() {
        return type;
    }

    public JSONObject getContent() {
        return content;
    }

    public String toJsonString() {
        JSONObject o = new JSONObject();
        o.put("type", type.getType());
        o.put("content", content);
        return o.toJSONString();
    }
}
