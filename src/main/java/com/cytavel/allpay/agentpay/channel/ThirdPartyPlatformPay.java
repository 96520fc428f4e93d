/*
 * Runs payments for third-party channels through HelloThirdPartyPay. handleBundle reads the
 * ComponentData from the bundle into the inherited componentData field, resolves the channel's
 * platform and checks app support, with CUQ_PAY exempt from that check. It then registers for
 * lifecycle events and starts the payment. A reported success does not end the flow: it starts the
 * compose or normal pay step, as onResume also does. A failure either triggers a pay result query
 * or is passed on unchanged, depending on isCancelledByChannel.
 */
package com.cytavel.allpay.agentpay.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePay;
import com.cytavel.allpay.agentpay.channel2.ChannelNameMapper;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.agentpay.install.InstallCheckFacade;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum;
import com.cytavel.paycommon.constant.TPSignResultCode;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

/**
 * Description: 第三方渠道
 */

public class ThirdPartyPlatformPay extends BasePay {

    /**
     * Failure code from the BOC_BANK_PAY channel that leads to a result query instead of a
     * failure.
     */
    private static final int BOC_ERROR_CODE = -110;

    public ThirdPartyPlatformPay(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        // On resume the flow re-enters the same compose-or-normal branch that a successful payment
        // takes, using the channel as both arguments.
        super.onResume();
        String channel = getChannel();
        if (isComposePay()) {
            startComposePay(null, channel, channel);
        } else {
            startNormalPay(null, channel, channel);
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        // Each early exit in this method reports UNKNOWN_ERROR before returning.
        if (bundle == null) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }
        componentData = (ComponentData) bundle.getSerializable("preOrderInfo");
        if (componentData == null) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }
        CredentialData credential = componentData.getCredential();
        String params = credential != null ? credential.getParams() : "";
        final String channel = getChannel();
        String platform = ChannelNameMapper.toChannelName(channel);

        if (TextUtils.isEmpty(platform)) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(), PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }
        BasePayPlatform basePayPlatform = HelloThirdPartyPay.getPlatform(activity, platform);
        // CUQ_PAY 渠道不进行原生app支持状况的判断
        boolean isCuqPay = PayTypeEnum.CUQ_PAY.getChannelCode().equals(channel);
        // A null platform always fails. A platform that does not support pay fails unless the
        // channel is CUQ_PAY. Both cases report NOT_INSTALL_APP with the install tip for the
        // mapped platform name.
        if (basePayPlatform == null || (!isCuqPay && !basePayPlatform.isSupportPay())) {
            callbackFailed(PayErrorTypes.NOT_INSTALL_APP.getErrorCode(), InstallCheckFacade.INSTANCE.getInstallTip(platform), true);
        } else {
            // Lifecycle registration happens only on the path that actually starts a payment.
            registerLifecycle();
            basePayPlatform.setChannelResultListener(new PayChannelResultListener() {
                @Override
                public void onResult(String result) {
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }

                }
            });
            // Only the credential params reach the platform, under the "preOrderInfo" key.
            Bundle params2 = new Bundle();
            params2.putString("preOrderInfo", params);
            basePayPlatform.startPay(activity, params2, new PayListener() {
                @Override
                public void onSuccess(Object message) {
                    onPaySuccess((String) message);
                }

                public void onPaySuccess(String result) {
                    // Success moves on to the compose or normal pay step rather than calling
                    // callbackSuccess, the same branch onResume takes.
                    if (isComposePay()) {
                        startComposePay(null, channel, channel);
                    } else {
                        startNormalPay(null, channel, channel);
                    }
                }

                @Override
                public void onFailed(int errCode, String message) {
                    // A matching cancel is checked through queryPayResult on the first order. Any
                    // other error code and message go to callbackFailed unchanged.
                    if (isCancelledByChannel(channel,errCode)) {
                        queryPayResult(getFirstOrder(), channel);
                    } else {
                        callbackFailed(errCode, message, true);
                    }
                }
            });
        }
    }

    // 云闪付取消或中国银行返回 -110 时，需要查询支付结果
    private boolean isCancelledByChannel(String channel, int code) {
        // For example, CUQ_PAY with the CANCEL result code returns true, and BOC_BANK_PAY with
        // -110 returns true. Any other channel returns false for either code.
        if (TPSignResultCode.CANCEL.getResultCode() == code && PayTypeEnum.CUQ_PAY.getChannelCode().equals(channel)) {
            return true;
        }

        return BOC_ERROR_CODE == code && PayTypeEnum.BOC_BANK_PAY.getChannelCode().equals(channel);
    }
}
