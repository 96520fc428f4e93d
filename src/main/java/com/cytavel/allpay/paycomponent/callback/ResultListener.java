/*
 * Delivers a result string on success, or an error code and message.
 */
package com.cytavel.allpay.paycomponent.callback;

public interface ResultListener {

    //成功
    void onResult(String payment);

    void onError(int error,String msg);

}
