// Stand-in for com.alibaba.ariver.permission.api.proxy.AuthDialogProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Shows the dialog asking the user to grant an app a scope. */
public interface AuthDialogProxy extends Proxiable {
    interface Callback {
        void onResult(boolean granted);
    }

    void showAuthDialog(Context context, String appName, String scopeDesc, Callback callback);
}
