/*
 * Reports whether a payment succeeded, or failed with a code and message.
 */
package com.cytavel.allpay.paycomponent.callback;

public interface PayCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
