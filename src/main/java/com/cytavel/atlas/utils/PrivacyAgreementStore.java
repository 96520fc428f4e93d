/*
 * Records and reads whether the user agreed to the privacy agreement, in the shared
 * "sp_hello_bike_app" preferences.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.preference.PreferenceHelper;

/**
 * 隐私协议缓存工具类
 */
public class PrivacyAgreementStore {

    /**
     * 记录用户已同意隐私协议
     */
    public static void setUserAgreedPrivacy(Context context) {
        PreferenceHelper.getInstance(context, "sp_hello_bike_app").putBoolean("sp_is_user_agree_privacy", true);
    }

    public static boolean isUserAgreedPrivacy(Context context) {
        // Returns false until setUserAgreedPrivacy has run, since nothing here stores false.
        return PreferenceHelper.getInstance(context, "sp_hello_bike_app").getBoolean("sp_is_user_agree_privacy", false);
    }
}
