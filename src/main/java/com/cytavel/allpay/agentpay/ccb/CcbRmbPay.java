/*
 * Starts a CCB payment from the ComponentData passed under "preOrderInfo" in the bundle.
 * handleBundle maps the order's channel code to a platform name, obtains that platform from
 * HelloThirdPartyPay and checks that it can pay. It then starts the payment with a fresh bundle
 * holding only the credential params. Raw channel results are forwarded to resultCallback. Success
 * is reported with an empty message. Failure is never passed through as is: the first order's
 * result is queried if there is one, otherwise UNKNOWN_ERROR is reported.
 */
package com.cytavel.allpay.agentpay.ccb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePay;
import com.cytavel.allpay.agentpay.channel2.ChannelNameMapper;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.utils.EmptyUtils;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

import java.util.List;

/**
 * Description: 建行支付；
 */

public class CcbRmbPay extends BasePay {

    public CcbRmbPay(Activity activity) {
        super(activity);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        // A null bundle or missing ComponentData ends handling here without calling any callback;
        // an unmapped channel and a null platform end the same way.
        if (bundle == null) return;
        final ComponentData data = (ComponentData) bundle.getSerializable("preOrderInfo");
        if (data == null) return;

        CredentialData credential = data.getCredential();
        // With no credential an empty string is sent on as the pay params.
        String params = credential != null ? credential.getParams() : "";

        final String platform = ChannelNameMapper.toChannelName(data.getChannel());
        if (TextUtils.isEmpty(platform)) return;
        final List<OrderInfoBean> orders = data.getOrders();
        final BasePayPlatform ccbRmbPayPlatform = HelloThirdPartyPay.getPlatform(activity, platform);
        if (ccbRmbPayPlatform != null) { // App check
            // An unsupported platform ends with NOT_INSTALL_APP, carrying a message that asks the
            // user to install the app or choose another method.
            if (!ccbRmbPayPlatform.isSupportPay()) {
                callbackFailed(PayErrorTypes.NOT_INSTALL_APP.getErrorCode(), "您未安装该支付渠道APP，请使用其他方式支付", true);
                return;
            }
            // Each raw channel result string is relayed to resultCallback when one is set.
            ccbRmbPayPlatform.setChannelResultListener(new PayChannelResultListener() {
                @Override
                public void onResult(String result) {
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                }
            });

            // The "from" entry marks this request as coming from CCB_RMB_PAY, next to the
            // credential params under the same "preOrderInfo" key.
            Bundle bundle2 = new Bundle();
            bundle2.putString("preOrderInfo", params);
            //传递来源 from 参数
            bundle2.putString("from", "CCB_RMB_PAY");

            ccbRmbPayPlatform.startPay(activity, bundle2, new PayListener() {
                @Override
                public void onSuccess(Object message) {
                    // The result text is ignored; onPaySuccess always reports success with an
                    // empty string.
                    onPaySuccess((String) message);
                }

                public void onPaySuccess(String result) {
                    callbackSuccess("");
                }

                @Override
                public void onFailed(int errCode, String message) {
                    // The outcome is settled by queryPayResult on the first order with the
                    // original channel code, so a channel failure can still end as paid. Without a
                    // non-null first order it falls back to UNKNOWN_ERROR.
                    if (!EmptyUtils.isListEmpty(orders) && orders.get(0) != null) {
                        queryPayResult(orders.get(0), data.getChannel());
                    } else {
                        callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
                    }
                }
            });
        }
    }

}
