// Stand-in for the mPaaS network SDK's sign request (com.alipay.mobile.common.netsdkextdependapi.security.SignRequest), which no registry serves.
package com.alipay.mobile.common.netsdkextdependapi.security;

/** Text to sign, with the app secret and the kind of signature (signType). */
public class SignRequest {
    public String appSec;
    public String content;
    public int signType;
    public String appkey;
    public String authCode;
    public String bsAuthCode;

    public static final int SIGN_TYPE_MD5 = 0;
    public static final int SIGN_TYPE_HMACSHA1 = 1;
    public static final int SIGN_TYPE_ATLAS = 2;
    public static final int SIGN_TYPE_HMACSHA256 = 3;
    public static final int SIGN_TYPE_SHA256 = 4;
    public static final int SIGN_TYPE_SM3 = 5;
    public static final int SIGN_TYPE_CUSTOM = 10;

    public boolean isSignTypeMD5() {
        return signType == SIGN_TYPE_MD5;
    }

    public boolean isSignTypeHmacSha1() {
        return signType == SIGN_TYPE_HMACSHA1;
    }

    public boolean isSignTypeAtlas() {
        return signType == SIGN_TYPE_ATLAS;
    }

    public boolean isSignTypeHMACSHA256() {
        return signType == SIGN_TYPE_HMACSHA256;
    }

    public boolean isSignTypeSHA256() {
        return signType == SIGN_TYPE_SHA256;
    }

    public boolean isSignTypeSM3() {
        return signType == SIGN_TYPE_SM3;
    }

    public boolean isSignTypeCustom() {
        return signType == SIGN_TYPE_CUSTOM;
    }
}
