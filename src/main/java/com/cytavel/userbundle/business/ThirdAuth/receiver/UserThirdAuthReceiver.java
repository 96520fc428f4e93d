/*
 * Receives the third-party auth result broadcast and copies its code, message and two encrypted
 * user-information extras into one JSONObject. It then hands that object to the listener set by
 * setResultListener: onSuccess when the code equals UserThirdAuthResultEnum.SUCCEED's code,
 * otherwise onFailure. The listener is called without a null check, so it must be set before a
 * broadcast can arrive.
 */
package com.cytavel.userbundle.business.ThirdAuth.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.userbundle.business.ThirdAuth.config.UserThirdAuthResultEnum;

import org.json.JSONObject;

/**
 * 第三方认证结果receiver
 */
public class UserThirdAuthReceiver extends BaseReceiver {

    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ENCRYPT_USER_INFORMATION = "encryptUserInformation";
    public static final String KEY_ENCRYPT_USER_INFORMATION_ENCODE = "encryptUserInformationEncode";
    /**
     * Used by the caller's intent filter and checked again in onReceive, where case is ignored.
     */
    public static final String ACTION_THIRD_AUTH_RESULT = "com.cytavel.third.auth.result";

    private UserThirdAuthReceiver.ResultListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONObject data = new JSONObject();
            String encryptUserInfo = intent.getStringExtra(KEY_ENCRYPT_USER_INFORMATION);
            String encryptUserInformationEncode = intent.getStringExtra(KEY_ENCRYPT_USER_INFORMATION_ENCODE);
            // A broadcast with no code gets -1, which is reported as failure unless it equals
            // SUCCEED's code.
            int code = intent.getIntExtra(KEY_CODE, -1);
            data.putOpt(KEY_CODE, code);
            data.putOpt(KEY_MESSAGE, intent.getStringExtra(KEY_MESSAGE));
            // Missing or empty encrypted strings are left out of the data instead of being stored
            // empty.
            if (!TextUtils.isEmpty(encryptUserInfo)) {
                data.putOpt(KEY_ENCRYPT_USER_INFORMATION, encryptUserInfo);
            }
            if (!TextUtils.isEmpty(encryptUserInformationEncode)) {
                data.putOpt(KEY_ENCRYPT_USER_INFORMATION_ENCODE, encryptUserInformationEncode);
            }

            // Intents with any other action build the data but reach no listener.
            if (ACTION_THIRD_AUTH_RESULT.equalsIgnoreCase(intent.getAction())) {
                if (UserThirdAuthResultEnum.SUCCEED.getCode() == code) {
                    listener.onSuccess(data);
                } else {
                    listener.onFailure(data);
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or dispatch is reported as a failure with an empty
            // object, so the caller falls back to its default message.
            listener.onFailure(new JSONObject());
            e.printStackTrace();
        }
    }

    /**
     * 设置监听
     */
    public void setResultListener(UserThirdAuthReceiver.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 监听接口
     */
    public interface ResultListener {
        void onSuccess(JSONObject result);

        void onFailure(JSONObject result);
    }
}
