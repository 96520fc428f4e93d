// Stand-in for the mPaaS network SDK's sign request (com.alipay.mobile.common.netsdkextdependapi.security.SignRequest), which no registry serves.
package com.alipay.mobile.common.netsdkextdependapi.security;

/** Text to sign, with the app secret and the kind of signature (signType). */
public class SignRequest {
    public String appSec;
    public String content;
    public int signType;
}
