/*
 * Fetches and caches the phone number offered by a quick-login platform, and stores the on/off
 * switches that decide whether quick login is offered for the device's operator. All state lives
 * in the "sp_user_login_quick_login" preference file through PreferenceHelper. tryQuickLogin first
 * checks isQuickLoginSupported, then asks the platform for the number, either always or only when
 * none is cached. quickLogin does the same fetch but reports the outcome to a
 * QuickLoginViewCallback. The platform is chosen by the SDK type string from MobTechAuthUtil and
 * looked up in HelloThirdPartyAuth.
 */
package com.cytavel.userbundle.business.login.quicklogin;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.mobtechauth.utils.MobTechAuthUtil;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginViewCallback;

/**
 * 描述：快速登录
 */
public class QuickLoginHelper {

    /**
     * When notNull is true, a fresh fetch always runs and overwrites the cache; when false, a
     * fetch runs only if the cached phone is null or empty. Nothing runs when
     * isQuickLoginSupported returns false.
     */
    public static void tryQuickLogin(Context context, boolean notNull) {
        if (isQuickLoginSupported(context)) {
            if (notNull) {
                requestPhone(context);
            } else {
                requestPhoneIfEmpty(context);
            }
        }
    }

    /**
     * An empty string counts as no cache, and that is what clearQuickLoginCache writes.
     */
    private static void requestPhoneIfEmpty(Context context) {
        String cachedPhone = QuickLoginHelper.getCachedPhone(context);
        if (TextUtils.isEmpty(cachedPhone)) {
            requestPhone(context);
        }
    }

    /**
     * Nothing is requested if the SDK type or the platform lookup is null. On failure nothing
     * happens, so the cache keeps its earlier value.
     */
    private static void requestPhone(final Context context) {
        String quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context);
        if(quickLoginPlatformSdkType != null){
            QuickLoginPlatform targetPlatform = (QuickLoginPlatform)HelloThirdPartyAuth.getTargetPlatform(quickLoginPlatformSdkType);
            if(targetPlatform != null){
                targetPlatform.getPhoneInfo(new AuthListener() {
                    @Override
                    public void onSuccess(Object phone) {
                        // The result is cast to String, so a platform that delivers another type
                        // throws ClassCastException here.
                        onPhoneReceived((String)phone);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {

                    }

                    // Extra method on the anonymous listener, reached only from onSuccess.
                    public void onPhoneReceived(final String phone) {
                        savePhone(context, phone);
                    }

                });
            }
        }
    }

    /**
     * Maps the operator type to its switches. "CMCC" needs both the SDK switch and its operator
     * switch, while "CUCC" and "CTCC" need isMobEnabled plus their own operator switch; null or
     * any other string gives false. For example, with every switch at its default true, "CUCC"
     * gives true; after setMobEnabled(false), "CUCC" and "CTCC" give false while "CMCC" still
     * gives true.
     */
    public static boolean isQuickLoginSupported(Context context) {
        String quickLoginPlatformOperatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context);
        boolean flag = false;
        if(quickLoginPlatformOperatorType != null){
            switch (quickLoginPlatformOperatorType){
                case "CMCC":{
                    flag = isChinaMobileSdkEnabled(context) && isChinaMobileEnabled(context);
                    break;
                }
                case "CUCC":{
                    flag = (isMobEnabled(context) && isChinaUnicomEnabled(context));
                    break;
                }
                case "CTCC":{
                    flag = isMobEnabled(context) && isChinaTelecomEnabled(context);
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 是否有快速登录电话号码缓存
     *
     * @param context Context
     * @return 是否有快速登录电话号码缓存
     */
    public static boolean hasCachedPhone(Context context) {
        // True only for a non-null, non-empty cached number.
        return !TextUtils.isEmpty(getCachedPhone(context));
    }

    /**
     * 清空快速登录相关数据
     *
     * @param context Context
     */
    public static void clearQuickLoginCache(Context context) {
        // The phone is overwritten with "" rather than removed, so afterwards hasCachedPhone
        // returns false. The per-operator, SDK and Mob switches are left as they are.
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putString("user_login_quick_login_phone", "");
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putString("user_login_quick_login_new_switch", "");
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").remove("user_login_quick_login_switch");
    }

    /**
     * 新的快速登录开关
     *
     * @param context Context
     */
    public static void setNewSwitchEnabled(Context context, boolean enabled) {
        // Unlike the other switch setters, this one goes through the application context.
        PreferenceHelper.getInstance(context.getApplicationContext(), "sp_user_login_quick_login").putBoolean("user_login_quick_login_new_switch", enabled);
    }

    /**
     * 中国移动快速登录开关
     *
     * @param context Context
     */
    public static void setChinaMobileEnabled(Context context, boolean enabled) {
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putBoolean("user_quick_login_china_mobile", enabled);
    }

    /**
     * Every is...Enabled getter in this class defaults to true when its key was never written, so
     * each switch counts as on until a setter turns it off.
     */
    public static boolean isChinaMobileEnabled(Context context) {
        return PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getBoolean("user_quick_login_china_mobile", true);
    }

    /**
     * 中国联通快速登录开关
     *
     * @param context Context
     */
    public static void setChinaUnicomEnabled(Context context, boolean enabled) {
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putBoolean("user_quick_login_china_unicom", enabled);
    }

    public static boolean isChinaUnicomEnabled(Context context) {
        return PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getBoolean("user_quick_login_china_unicom", true);
    }

    /**
     * 中国电信快速登录开关
     *
     * @param context Context
     */
    public static void setChinaTelecomEnabled(Context context, boolean enabled) {
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putBoolean("user_quick_login_china_telecom", enabled);
    }

    public static boolean isChinaTelecomEnabled(Context context) {
        return PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getBoolean("user_quick_login_china_telecom", true);
    }

    /**
     * 中国移动 SDK 快速登录开关
     *
     * @param context Context
     */
    public static void setChinaMobileSdkEnabled(Context context, boolean enabled) {
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putBoolean("user_quick_login_china_mobile_sdk", enabled);
    }

    public static boolean isChinaMobileSdkEnabled(Context context) {
        return PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getBoolean("user_quick_login_china_mobile_sdk", true);
    }

    /**
     * MobTech 一键登录开关
     *
     * @param context Context
     */
    public static void setMobEnabled(Context context, boolean enabled) {
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login").putBoolean("user_quick_login_mob", enabled);
    }

    public static boolean isMobEnabled(Context context) {
        return PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getBoolean("user_quick_login_mob", true);
    }

    public static String getCachedPhone(Context context) {
        // Callers in this class pass the result through TextUtils.isEmpty, which treats null and
        // "" alike.
        return PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone");
    }

    public static void savePhone(Context context, String phone) {
        // Overwrites any earlier number without validating it.
        PreferenceHelper.getInstance(context, "sp_user_login_quick_login")
                .putString("user_login_quick_login_phone", phone);
    }

    /**
     * Unlike tryQuickLogin, this checks neither isQuickLoginSupported nor the cache. On success
     * the phone is saved before the callback receives the SDK type and the phone; if the SDK type
     * or platform lookup is null, nothing is requested and neither callback method runs.
     */
    public static void quickLogin(Context context, final QuickLoginViewCallback callback) {
        // Read inside the anonymous listener, so it must stay effectively final.
        String quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context);
        if(quickLoginPlatformSdkType != null){
            QuickLoginPlatform targetPlatform = (QuickLoginPlatform)HelloThirdPartyAuth.getTargetPlatform(quickLoginPlatformSdkType);
            if(targetPlatform != null){
                targetPlatform.getPhoneInfo(new AuthListener() {
                    @Override
                    public void onSuccess(Object phone) {
                        onPhoneReceived((String)phone);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // The error code and message are not passed on.
                        callback.onQuickLoginFailed();
                    }

                    public void onPhoneReceived(final String phone) {
                        savePhone(context, phone);
                        callback.onQuickLoginSucceeded(quickLoginPlatformSdkType, phone);
                    }
                });
            }
        }
    }

}
