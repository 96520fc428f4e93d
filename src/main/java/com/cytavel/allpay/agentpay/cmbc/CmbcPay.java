/*
 * Starts a CMBC bank payment from the ComponentData in the bundle. handleBundle records a tracking
 * event, then reads the credential's params and url plus the order's originUrl, and resolves the
 * platform through ChannelNameMapper and HelloThirdPartyPay. If the platform supports pay, it is
 * started with these three values under their own keys, and raw channel results are forwarded to
 * resultCallback. Success is reported with an empty message. Failures pass the channel's code and
 * message straight to callbackFailed, with no result query.
 */
package com.cytavel.allpay.agentpay.cmbc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePay;
import com.cytavel.allpay.agentpay.channel2.ChannelNameMapper;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.base.ubt.PayBaseUbt;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

/**
 * Description: 民生银行支付；
 */

public class CmbcPay extends BasePay {
    public CmbcPay(Activity activity) {
        super(activity);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        // The tracking call comes before any validation, so it is recorded even when the bundle is
        // null.
        PayBaseUbt.trackPayFunc("Native", null, null, "HBCMBCPayModule", null);

        // Each early exit in this method reports a failure before returning, so the caller always
        // hears back.
        if (bundle == null) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }

        componentData = (ComponentData) bundle.getSerializable("preOrderInfo");
        if (componentData == null) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }
        String originUrl = componentData.getOriginUrl();
        CredentialData credential = componentData.getCredential();
        // Both values stay empty strings when the credential is missing.
        String params = "";
        String url = "";
        if (credential != null) {
            params = credential.getParams();
            url = credential.getUrl();
        }

        // This holds the mapped platform name, not the raw channel code; an empty result means the
        // code has no mapping.
        String channel = ChannelNameMapper.toChannelName(componentData.getChannel());
        if (TextUtils.isEmpty(channel)) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }
        final BasePayPlatform cmbcPayPlatform = HelloThirdPartyPay.getPlatform(activity, channel);

        // Unlike the other channels, a missing or unsupported platform is reported as
        // UNKNOWN_ERROR with a CMBC-specific message rather than NOT_INSTALL_APP.
        if (cmbcPayPlatform == null || !cmbcPayPlatform.isSupportPay()) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), "您尚不支持民生银行支付", true);
            return;
        }

        cmbcPayPlatform.setChannelResultListener(new PayChannelResultListener() {
            @Override
            public void onResult(String result) {
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        });

        // This platform reads payParams, payUrl and originUrl rather than the single
        // "preOrderInfo" entry other channels get.
        Bundle bundle2 = new Bundle();
        bundle2.putString("payParams", params);
        bundle2.putString("payUrl", url);
        bundle2.putString("originUrl", originUrl);

        cmbcPayPlatform.startPay(activity, bundle2, new PayListener() {
            @Override
            public void onSuccess(Object message) {
                onPaySuccess((String) message);
            }

            public void onPaySuccess(String result) {
                callbackSuccess("");
            }

            @Override
            public void onFailed(int errCode, String message) {
                // The channel's own error code and message reach the caller unchanged.
                callbackFailed(errCode, message, true);
            }
        });
    }
}
