/*
 * Base for API result callbacks. On failure or cancel it hides the loading indicator when the
 * context is an AlertView2, and on failure it also shows the error message as a toast. Subclasses
 * supply the success handling.
 */
package com.cytavel.userbundle.callback;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.cytavel.corebundle.net.command.inter.ResultCallback;

/**
 * 用户相关的Api调用回调
 */
public abstract class UserApiCallback<Result> implements ResultCallback<Result> {

    private Context context;

    public UserApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        if (context instanceof AlertView2) {
            AlertView2 alertView2 = (AlertView2) context;
            alertView2.hideLoading();
        }
        ContextUtils.showToast(context, errMsg);
    }

    @Override
    public void onCanceled() {
        if (context instanceof AlertView2) {
            AlertView2 alertView2 = (AlertView2) context;
            alertView2.hideLoading();
        }
    }

    @Override
    public boolean isDestroy() {
        // Returns false whatever state the context is in.
        return false;
    }
}
