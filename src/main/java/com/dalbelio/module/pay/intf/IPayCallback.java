package com.dalbelio.module.pay.intf;

import android.content.Context;

/**
 * Told how a pre-order turned out (a failure code with the server's text, or the pay type and the
 * order info handed to the channel) and then how the payment ended (0 paid, else not paid).
 */
public interface IPayCallback {
    void onPreFailure(int code, String msg);

    void onPreSuccess(String payType, String orderInfo);

    void onPayResult(Context context, int resultCode);
}
