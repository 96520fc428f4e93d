/*
 * Request for the API "user.account.sendVoiceCode" at the bundle's API URL; unlike
 * AbstractLoginApi, its constructor sets no system code.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.netapi.UserEmptyApiRequest;
import com.cytavel.userbundle.url.BundleManager;

public class VoiceVerificationCodeApi extends UserEmptyApiRequest {

    private String mobile;

    public VoiceVerificationCodeApi() {
        super("user.account.sendVoiceCode", BundleManager.getInstance().getBundle().getApiUrl());
    }
}
