package com.talrelia.cknetworking.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the socket channel registers with: the app (system code, channel, versions, sign tag, app
 * id) set by init, the device's client id and the user's token, guid and key set on login.
 */
public final class ConnectionInfo {

    private static final ConnectionInfo INSTANCE = new ConnectionInfo();

    private volatile boolean initialized;
    private String systemCode;
    private String channel;
    private int versionCode;
    private String appVersion;
    private boolean release;
    private String sysTag;
    private String receiverPermission;
    private int appid;
    private String clientId;
    private String token;
    private String guid;
    private String key;

    public static ConnectionInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String systemCode, String channel, int versionCode, boolean release,
                                  String sysTag, String receiverPermission, int appid) {
        this.systemCode = systemCode;
        this.channel = channel;
        this.versionCode = versionCode;
        this.release = release;
        this.sysTag = sysTag;
        this.receiverPermission = receiverPermission;
        this.appid = appid;
        this.initialized = true;
    }

    /** Ready to connect: the app was initialised and a client id and a user token are set. */
    public synchronized boolean isReady() {
        return initialized && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(token);
    }

    public synchronized void setUserInfo(String token, String guid, String key) {
        this.token = token;
        this.guid = guid;
        this.key = key;
    }

    public synchronized void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public synchronized void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getReceiverPermission() {
        return receiverPermission;
    }

    /** The register request's body. */
    public synchronized String toRegisterJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("systemCode", systemCode);
            json.put("channel", channel);
            json.put("versionCode", versionCode);
            json.put("version", appVersion);
            json.put("release", release);
            json.put("sysTag", sysTag);
            if (appid > 0) {
                json.put("appid", appid);
            }
            json.put("clientId", clientId);
            json.put("token", token);
            json.put("guid", guid);
            json.put("key", key);
        } catch (JSONException ignore) {
            // values are strings and numbers
        }
        return json.toString();
    }
}
