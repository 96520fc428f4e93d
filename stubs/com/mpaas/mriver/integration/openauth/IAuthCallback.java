// Stand-in for com.mpaas.mriver.integration.openauth.IAuthCallback of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.openauth;

import com.alibaba.fastjson.JSONObject;

/** The answer of an open-auth call. */
public interface IAuthCallback {
    void onSuccess(JSONObject result);

    void onFail(int errorCode, String errorMessage);
}
