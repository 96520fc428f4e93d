// Stand-in for com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** The answer of a JS-API call: a JSON object, or an error code and message. */
public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(successJson());
    public static final Error UNKNOWN_ERROR = new Error(1, "unknown error");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error NOT_FOUND = new Error(1, "not found");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");

    private final JSONObject mData;

    public BridgeResponse(JSONObject data) {
        mData = data;
    }

    public JSONObject get() {
        return mData;
    }

    public static BridgeResponse newError(int code, String message) {
        return new Error(code, message);
    }

    private static JSONObject successJson() {
        JSONObject o = new JSONObject();
        o.put("success", true);
        return o;
    }

    /** An answer of one named value. */
    public static class NamedValue extends BridgeResponse {
        public NamedValue(String name, Object value) {
            super(namedJson(name, value));
        }

        private static JSONObject namedJson(String name, Object value) {
            JSONObject o = new JSONObject();
            o.put(name, value);
            return o;
        }
    }

    public static class Error extends BridgeResponse {
        private final int mCode;
        private final String mMessage;

        public Error(int code, String message) {
            super(errorJson(code, message));
            mCode = code;
            mMessage = message;
        }

        public int getErrorCode() {
            return mCode;
        }

        public String getErrorMessage() {
            return mMessage;
        }

        private static JSONObject errorJson(int code, String message) {
            JSONObject o = new JSONObject();
            o.put("error", code);
            o.put("errorMessage", message);
            return o;
        }
    }
}
