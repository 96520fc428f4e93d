// Stand-in for the youku UPS SDK's network errors (com.youku.upsplayer.network), which no registry serves.
package com.youku.upsplayer.network;

/** Codes and texts of failed video-info requests. */
public class ErrorConstants {
    public static final int READ_RESPONSE_ERROR = 3001;
    public static final int CONNECT_ERROR = 3000;

    public static int getReadResponseErrorCode() {
        return READ_RESPONSE_ERROR;
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case CONNECT_ERROR:
                return "connect error";
            case READ_RESPONSE_ERROR:
                return "read response error";
            default:
                return null;
        }
    }

    /** The code reported to the player: transport codes as they are, HTTP codes offset by 20000. */
    public static int converRespondCode(int code) {
        return code >= CONNECT_ERROR ? code : 20000 + code;
    }
}

