package com.cytavel.dbbundle.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.dbbundle.account.dao.UserDao;
import com.cytavel.dbbundle.local.impl.LocalDataSourceImpl;

/**
 * The logged-in user: session, login history and parking points in the "mainNew" database (through
 * {@link LocalDataSourceImpl}), the profile (mobile, user info JSON) in the account preferences.
 */
public class UserDBAccessor implements UserDao {

    private static final String PREFS = "hl_account";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_USER_INFO = "user_info";

    private final LocalDataSourceImpl local = new LocalDataSourceImpl();
    private final Context context;

    public UserDBAccessor(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void saveSession(String sessionJson) {
        local.saveSession(sessionJson);
    }

    @Override
    public String getSessionJson() {
        return local.getSessionJson();
    }

    @Override
    public String getToken() {
        return local.getToken();
    }

    @Override
    public String getGuid() {
        return local.getGuid();
    }

    /** The id this device was registered under. */
    public String getDeviceId() {
        return com.cytavel.publicbundle.util.DeviceUtils2.getDeviceId(context);
    }

    /** The session token that captcha requests carry. */
    public String getCapToken() {
        return getToken();
    }

    @Override
    public String getKey() {
        return local.getKey();
    }

    @Override
    public String getTicket() {
        return local.getTicket();
    }

    @Override
    public String getUserNewId() {
        return local.getUserNewId();
    }

    /** The session ticket, which the network layer sends as the user-agent value ("ticket"). */
    public String getUserAgent() {
        return getTicket();
    }

    /** The user's new-style id, under the name the push and session callers use. */
    public String getNewId() {
        return getUserNewId();
    }

    @Override
    public void clearSession() {
        local.clearSession();
    }

    @Override
    public void saveHistory(String history) {
        local.saveHistory(history);
    }

    @Override
    public void clearHistory() {
        local.clearHistory();
    }

    @Override
    public String getLatestHistory() {
        return local.getLatestHistory();
    }

    @Override
    public void saveParkPoint(String pointJson) {
        local.saveParkPoint(pointJson);
    }

    @Override
    public void clearParkPoints() {
        local.clearParkPoints();
    }

    @Override
    public String getParkPointsJson() {
        return local.getParkPointsJson();
    }

    @Override
    public String getUserId() {
        return getGuid();
    }

    @Override
    public String getUserGuid() {
        return getGuid();
    }

    /** The user's id under the name the message centre keys its cache by (the guid). */
    public String getUuid() {
        return getGuid();
    }

    @Override
    public void setLoginInfo(String loginInfoJson) {
        saveSession(loginInfoJson);
    }

    @Override
    public String getMobile() {
        return prefs().getString(KEY_MOBILE, null);
    }

    @Override
    public void setMobile(String mobile) {
        prefs().edit().putString(KEY_MOBILE, mobile).apply();
    }

    @Override
    public String getUserInfoJson() {
        return prefs().getString(KEY_USER_INFO, null);
    }

    /** The mobile number, under the name the config center's matcher and the security centre read. */
    public String getPhone() {
        return getMobile();
    }

    /** The user's real name in the stored user info, null when it has none. */
    public String getRealName() {
        return userInfoField("realName");
    }

    /** The user's head image URL in the stored user info, null when it has none. */
    public String getHeadImage() {
        return userInfoField("headImage");
    }

    private String userInfoField(String name) {
        String json = getUserInfoJson();
        if (json == null) {
            return null;
        }
        try {
            org.json.JSONObject info = new org.json.JSONObject(json);
            return info.isNull(name) ? null : info.optString(name, null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The user info JSON, under the name the socket start (AppTcpManager) reads. */
    public String getUserJson() {
        return getUserInfoJson();
    }

    /** The login info JSON the login pages keep: the profile, and its guid, token, key and ticket as the session. */
    @Override
    public void setUserInfo(String userInfoJson) {
        prefs().edit().putString(KEY_USER_INFO, userInfoJson).apply();
        saveSession(userInfoJson);
    }

    @Override
    public void clearLoginInfo() {
        clearSession();
    }

    @Override
    public void clearUserInfo() {
        prefs().edit().remove(KEY_MOBILE).remove(KEY_USER_INFO).apply();
    }

    @Override
    public void clearProfile() {
        clearUserInfo();
    }
}
