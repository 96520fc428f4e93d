package com.dalbelio.module.pay;

import com.dalbelio.module.pay.intf.IToken;

/**
 * The pay module's entry: the app hands it, once at start, where to read the account's token and
 * ticket; the pay requests read them from here when they are made.
 */
public class CKPayment {

    private static volatile CKPayment instance;

    private IToken tokenProvider;

    public static CKPayment getInstance() {
        if (instance == null) {
            synchronized (CKPayment.class) {
                if (instance == null) {
                    instance = new CKPayment();
                }
            }
        }
        return instance;
    }

    public void init(IToken token) {
        this.tokenProvider = token;
    }

    public String getToken() {
        return tokenProvider == null ? null : tokenProvider.getToken();
    }

    public String getTicket() {
        return tokenProvider == null ? null : tokenProvider.getTicket();
    }
}
