package com.cytavel.userbundle.business.deleteaccount.utils;

import com.dalbelio.hybrid.BaseHybridService;

/**
 * Answers the H5 page that handed the account deletion over to the native pages.
 */
public class DeleteAccountHelper {

    private static final DeleteAccountHelper INSTANCE = new DeleteAccountHelper();

    public static DeleteAccountHelper getInstance() {
        return INSTANCE;
    }

    /** Tells the page its call was taken, with the data it is to get back. */
    public void sendResult(BaseHybridService.JsCallbackHandler handler, String data, String callbackId) {
        if (handler != null) {
            handler.callbackOk(data, callbackId);
        }
    }
}
