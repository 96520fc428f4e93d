/*
 * Decides a payment from a status string already held in the ComponentData, without opening any
 * pay channel. A status of "success" or "processing", in any case, continues to the normal pay
 * step. An empty or any other status reports failure with the server's fail message or a default
 * one.
 */
package com.cytavel.allpay.agentpay.status;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePay;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;

public class OrderStatusPay extends BasePay {
    public OrderStatusPay(Activity activity) {
        super(activity);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        // A null bundle or missing ComponentData returns without notifying anyone.
        if (bundle == null) return;
        componentData = (ComponentData) bundle.getSerializable("preOrderInfo");
        if (componentData == null) return;
        String s = componentData.getStatus();
        if (TextUtils.isEmpty(s)) {
            notifyFailed(componentData.getPayFailMsg());
            return;
        }
        // For example, "PROCESSING" continues to startNormalPay, while "failed" reports failure.
        if (s.equalsIgnoreCase("success") || s.equalsIgnoreCase("processing")) {
            startNormalPay(null, getChannel(), getChannel());
        } else {
            notifyFailed(componentData.getPayFailMsg());
        }
    }

    /**
     * Success gives the listener an empty message and resultCallback the string "SUCCESS".
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess("");
        }
        if (resultCallback != null) {
            resultCallback.onResult("SUCCESS");
        }
    }

    /**
     * Failure always uses the TOKEN_OR_BALANCE_STATUS_FAILED code. Its default message is used
     * when the given one is empty, and resultCallback receives "-1".
     */
    private void notifyFailed(String message) {
        if (listener != null) {
            listener.onFail(PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.getErrorCode(),
                    TextUtils.isEmpty(message) ? PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.getErrorMsg() : message);
        }
        if (resultCallback != null) {
            resultCallback.onResult("-1");
        }
    }
}
