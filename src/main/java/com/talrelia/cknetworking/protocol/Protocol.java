package com.talrelia.cknetworking.protocol;

import java.nio.charset.StandardCharsets;

/**
 * One message of the socket channel: a four-character code (which also keys its receivers) and a
 * UTF-8 body. On the wire it is the code followed by the body, framed by SocketConnection's length.
 */
public class Protocol {

    public static final String CODE_HEARTBEAT = "0002";
    public static final String CODE_NOTIFY = "0003";
    public static final String CODE_REGISTER = "0005";

    private final String code;
    private final String body;

    public Protocol(String code, String body) {
        this.code = code;
        this.body = body == null ? "" : body;
    }

    public String getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public byte[] encode() {
        return (code + body).getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a received frame; null for one too short to carry a code. */
    public static Protocol decode(byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        if (text.length() < 4) {
            return null;
        }
        String code = text.substring(0, 4);
        String body = text.substring(4);
        if (CODE_REGISTER.equals(code)) {
            return new RegisterProtocol(body);
        }
        if (CODE_HEARTBEAT.equals(code)) {
            return new HeartbeatProtocol(body);
        }
        if (CODE_NOTIFY.equals(code)) {
            return new NotifyProtocol(body);
        }
        return new Protocol(code, body);
    }
}
