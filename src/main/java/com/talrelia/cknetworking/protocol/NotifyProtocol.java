package com.talrelia.cknetworking.protocol;

import org.json.JSONObject;

/** A notice pushed by the server: JSON with notifyCode and notifyBody. */
public class NotifyProtocol extends Protocol {

    public NotifyProtocol(String body) {
        super(CODE_NOTIFY, body);
    }

    public String getNotifyCode() {
        return json().optString("notifyCode", null);
    }

    public String getNotifyBody() {
        return json().optString("notifyBody", null);
    }

    private JSONObject json() {
        try {
            return new JSONObject(getBody());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
