package com.cytavel.aliauth.model;

import android.content.Context;

import com.cytavel.aliauth.AliAuthManager;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;

/**
 * One request for the wallet app's authorisation grant: the order is handed to AliAuthManager and
 * its result comes back to the listener.
 */
public class AliAuthAgentGrantStatus {

    private final Context context;

    public AliAuthAgentGrantStatus(Context context) {
        this.context = context;
    }

    public void startGrantAuthRequest(AuthOrderInfo orderInfo, IAuthGrantListener listener) {
        AliAuthManager manager = new AliAuthManager(context);
        manager.setGrantListener(listener);
        manager.startAuth(orderInfo);
    }
}
