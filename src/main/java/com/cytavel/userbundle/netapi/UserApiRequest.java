/*
 * Base for this bundle's API requests. Each instance gets the fixed system code "62". If no app
 * key is given, it takes the current bundle's app key. Token-invalid callbacks are forwarded to
 * that bundle.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.userbundle.url.BundleManager;

public abstract class UserApiRequest<Data> extends ApiRequest<Data> {

    public UserApiRequest(String action) {
        this(action, BundleManager.getInstance().getBundle().getAppKey());
    }

    public UserApiRequest(String action, String appKey) {
        super(action, appKey);
        setSystemCode("62");
    }

    @Override
    public void textNetCallback(Context context) {
        BundleManager.getInstance().getBundle().handleTokenInvalid();
    }
}
