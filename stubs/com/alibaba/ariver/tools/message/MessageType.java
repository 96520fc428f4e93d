// Stand-in for com.alibaba.ariver.tools.message.MessageType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.message;

/** The kinds of messages between tools and the IDE; the wire name is the "type" field. */
public enum MessageType {
    HANDSHAKE("handshake"),
    HEARTBEAT("heartbeat"),
    RESOURCE("resource"),
    BLANK_SCREEN("blankScreen"),
    JSAPI_CALL("jsApiCall"),
    WORKER_ERROR("workerError"),
    PAGE_EXIT("pageExit"),
    PAGE_HIDE("pageHide"),
    PERFORMANCE("performance");

    private final String type;

    MessageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static MessageType of(String type) {
        for (MessageType t : values()) {
            if (t.type.equals(type)) {
                return t;
            }
        }
        return null;
    }
}
