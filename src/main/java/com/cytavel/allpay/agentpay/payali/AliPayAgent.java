/*
 * Starts an Alipay payment from a bundled pre-order and turns the SDK result into callbacks.
 * handleBundle reads the ComponentData stored under "preOrderInfo" and takes the credential
 * params. Empty params fail at once with the unknown-error code. Otherwise payWithOrder runs the
 * blocking PayTask.payV2 on a new thread and posts the result map to ResultHandler. The handler
 * first reports the status to resultCallback. On "9000" it continues into the compose or normal
 * pay path for the current channel; any other status becomes a failure message.
 */
package com.cytavel.allpay.agentpay.payali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cytavel.allpay.agentpay.base.BasePay;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.thirdpartyalipay.model.entity.PayResult;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;

import java.util.Map;

public class AliPayAgent extends BasePay {

    /**
     * Message tag; the handler ignores any message without it.
     */
    private static final int MSG_PAY_RESULT = 1;
    private ResultHandler resultHandler = null;

    public AliPayAgent(Activity activity) {
        super(activity);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        if (bundle == null) return;
        componentData = (ComponentData) bundle.getSerializable("preOrderInfo");
        if (componentData == null) return;

        CredentialData credential = componentData.getCredential();
        // A missing credential is treated like empty params, so both reach the failure branch
        // below.
        String params = credential != null ? credential.getParams() : "";
        if (TextUtils.isEmpty(params)) {
            callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(),
                    PayErrorTypes.UNKNOWN_ERROR.getErrorMsg(), true);
            return;
        }

        payWithOrder(params);
    }

    private void payWithOrder(final String params) {
        // Created here, on the calling thread, before the worker starts, so the worker always has
        // a handler to post to; a Handler built with the no-argument constructor delivers on the
        // looper of the thread that created it.
        resultHandler = new ResultHandler();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why it runs off the caller's
                // thread.
                Map<String, String> result = alipay.payV2(params, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_PAY_RESULT) return;

            // msg.obj is always the Map that payV2 returned in payWithOrder.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            String callbackStatus = resultStatus;
            if (TextUtils.equals(resultStatus, "9000")) {
                callbackStatus = "SUCCESS";
            }

            if (resultCallback != null) {
                resultCallback.onPayStatus(callbackStatus);
            }

            // A success does not finish the flow here; it hands off to the compose or normal pay
            // path with no extra data and the same channel for both channel arguments.
            if (TextUtils.equals(resultStatus, "9000")) {
                String channel = getChannel();
                if (isComposePay()) {
                    startComposePay(null, channel, channel);
                } else {
                    startNormalPay(null, channel, channel);
                }
                return;
            }

            // Every non-success status uses the unknown-error code except "6001", which gets
            // -1003.
            int errorCode = PayErrorTypes.UNKNOWN_ERROR.getErrorCode();
            String resultMsg;
            // 判断resultStatus 为非"9000"则代表可能支付失败
            if (TextUtils.equals(resultStatus, "8000")) {
                // 支付结果确认中
                resultMsg = "支付结果处理中，请勿重复支付，稍后再查询支付结果";
            } else if (TextUtils.equals(resultStatus, "4000")) {
                // 支付失败
                resultMsg = "支付失败";
            } else if (TextUtils.equals(resultStatus, "5000")) {
                resultMsg = "支付失败，错误码5000";
            } else if (TextUtils.equals(resultStatus, "6001")) {
                // 用户中途取消
                errorCode = -1003;
                resultMsg = "已取消支付";
            } else if (TextUtils.equals(resultStatus, "6002")) {
                // 网络连接出错
                resultMsg = "网络异常，请稍后再试";
            } else if (TextUtils.equals(resultStatus, "6004")) {
                // 支付结果未知，与处理中提示相同
                resultMsg = "支付结果处理中，请勿重复支付，稍后再查询支付结果";
            } else {
                // 其它支付错误
                resultMsg = "支付失败，错误码" + resultStatus;
            }
            // Unlike the empty-params failure in handleBundle, this call passes false as the last
            // argument.
            callbackFailed(errorCode, resultMsg, false);
        }
    }

}
