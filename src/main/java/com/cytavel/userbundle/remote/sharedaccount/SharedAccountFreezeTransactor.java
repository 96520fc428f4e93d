package com.cytavel.userbundle.remote.sharedaccount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.BaseTransactor;
import com.cytavel.userbundle.business.sharedaccount.SharedAccountFreezeDialog;

/**
 * "user.sharedAccount": tells the user that the account is used on several devices, as a warning
 * or, with "freeze" set, that it was frozen for it.
 */
public class SharedAccountFreezeTransactor extends BaseTransactor {

    public SharedAccountFreezeTransactor(String method) {
        super(method);
    }

    @Override
    public Bundle execute(Context context, String method, Bundle params) {
        Bundle result = new Bundle();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            result.putBoolean("shown", false);
            return result;
        }
        boolean freeze = params != null && params.getBoolean("freeze");
        new SharedAccountFreezeDialog(context).buildView().setFreezeState(freeze).show();
        result.putBoolean("shown", true);
        return result;
    }
}
