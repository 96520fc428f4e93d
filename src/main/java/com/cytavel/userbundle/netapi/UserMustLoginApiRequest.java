/*
 * Login-required counterpart of the user request base. The constructor always takes the bundle's
 * current app key and sets system code "62". Token-invalid callbacks are passed to the bundle's
 * handleTokenInvalid.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.userbundle.url.BundleManager;

public abstract class UserMustLoginApiRequest<Data> extends MustLoginApiRequest<Data> {

    public static final String TAG = "BikeMustLoginApiRequest";


    public UserMustLoginApiRequest(String action) {
        super(action, BundleManager.getInstance().getBundle().getAppKey());
        setSystemCode("62");
    }


    @Override
    public void textNetCallback(Context context) {
        BundleManager.getInstance().getBundle().handleTokenInvalid();
    }
}
