package com.cytavel.userbundle.remote.protocol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.BaseTransactor;
import com.cytavel.userbundle.remote.service.protocol.UserProtocolDialogService;

/**
 * "user.protocolUpdate": when the user has no ride in progress and the protocol changed, checks
 * the protocol change and asks the user to confirm it on the calling page.
 */
public class UserProtocolTransactor extends BaseTransactor {

    public UserProtocolTransactor(String method) {
        super(method);
    }

    @Override
    public Bundle execute(Context context, String method, Bundle params) {
        if (context instanceof Activity) {
            new UserProtocolDialogService().onEnter((Activity) context);
        }
        return new Bundle();
    }
}
