// Stand-in for com.mob.secverify.SecPure of the one-tap carrier verification SDK (MobTech), which
// no registry serves. Without the SDK nothing is verified: preVerify and verify fail with
// VerifyException(CODE_SDK_ABSENT).
package com.mob.secverify;

import android.content.Context;

import com.mob.secverify.common.callback.OperationCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.entity.PreVerifyResult;
import com.mob.secverify.pure.entity.VerifyResult;

public class SecPure {

    public static final int CODE_SDK_ABSENT = 6119000;

    private static Context appContext;
    private static boolean policyGranted;

    public static void init(Context context, String appKey, String appSecret) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void preVerify(OperationCallback<PreVerifyResult> callback, boolean useCache) {
        if (callback != null) {
            callback.onFailure(new VerifyException(CODE_SDK_ABSENT, "verification SDK not present"));
        }
    }

    public static void verify(OperationCallback<VerifyResult> callback) {
        if (callback != null) {
            callback.onFailure(new VerifyException(CODE_SDK_ABSENT, "verification SDK not present"));
        }
    }
}
