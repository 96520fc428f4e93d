// Stand-in for com.mpaas.mriver.integration.extensions.NebulaAuthDialogProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.extensions;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;

/** The container's grant dialog: allow or deny; closing it denies. */
public class NebulaAuthDialogProxy implements AuthDialogProxy {
    @Override
    public void showAuthDialog(Context context, String appName, String scopeDesc, final Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle(appName)
                .setMessage(scopeDesc)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.onResult(true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onResult(false))
                .setOnCancelListener(d -> callback.onResult(false))
                .show();
    }
}
