/*
 * Pays through the WeChat SDK and turns the result broadcast into callbacks. isReady builds wxApi,
 * refreshing the static appId from the PayComponents tag, and fails when WeChat is not installed.
 * handleBundle reads the pre-order, registers a local receiver for the pay-finish action and then
 * sends a PayReq built from the order's extra data. The receiver drops repeated results, reports
 * the status, continues the pay on code 0 and fails otherwise. wxApi is only assigned in isReady,
 * so isReady has to run before handleBundle.
 */
package com.cytavel.allpay.agentpay.paywx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.agentpay.base.BasePay;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.agentpay.paywx.model.entity.WXPayQuestModel;
import com.cytavel.allpay.init.PayComponents;
import com.cytavel.allpay.init.PayComponentsHolder;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayAgent extends BasePay {

    private IWXAPI wxApi;

    private WxResultReceiver resultReceiver;
    /**
     * Time and code of the last handled broadcast, used to drop repeats; registerAndPay resets
     * them to 0 and -1 for each attempt.
     */
    private long lastResultTime;
    private int lastResultCode;
    /**
     * Static, so every instance shares it; initWxApi overwrites it whenever a PayComponents
     * instance is available.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";

    public WxPayAgent(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isReady() {
        initWxApi(activity);
        if (!wxApi.isWXAppInstalled()) {
            callbackFailed(PayErrorTypes.NOT_INSTALL_APP.getErrorCode(),
                    "您的手机未安装微信,请安装后继续支付！", true);
            return false;
        }

        return super.isReady();
    }

    @Override
    public void handleBundle(Bundle bundle) {
        if (bundle == null) return;

        componentData = (ComponentData) bundle.getSerializable("preOrderInfo");
        if (componentData == null) return;

        registerLifecycle();

        // extra is turned into JSON here and parsed back into WXPayQuestModel in sendPayRequest.
        String extra = JsonUtils2.toJson(componentData.getExtra());
        registerAndPay(extra);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen while a result is still awaited drops the receiver and pays
        // through the channel directly, so a later broadcast for this attempt is not handled.
        if (resultReceiver == null) return;
        // Setting the receiver to null here means a second onResume does nothing more.
        unregisterResultReceiver();
        String channel = getChannel();
        pay(null, channel, channel);
    }

    private void registerAndPay(String extra) {
        lastResultTime = 0;
        lastResultCode = -1;
        resultReceiver = new WxResultReceiver();

        // The receiver is registered before the request is sent, so a result cannot arrive before
        // anything is listening.
        IntentFilter filter = new IntentFilter("com.dalbelio.paymoudle.pay.finish");
        LocalBroadcastManager.getInstance(activity).registerReceiver(resultReceiver, filter);

        sendPayRequest(extra);
    }

    private void sendPayRequest(String extra) {
        // Field names differ between the two models: packValue goes to packageValue and mchId goes
        // to partnerId.
        WXPayQuestModel payRequest = JsonUtils2.fromJson(extra, WXPayQuestModel.class);
        PayReq req = new PayReq();
        req.appId = payRequest.getAppId();
        req.nonceStr = payRequest.getNonceStr();
        req.packageValue = payRequest.getPackValue();
        req.partnerId = payRequest.getMchId();
        req.prepayId = payRequest.getPrepayId();
        req.timeStamp = payRequest.getTimeStamp();
        req.sign = payRequest.getPaySign();
        // Registers with the shared static appId, not the appId carried in the request.
        wxApi.registerApp(appId);
        wxApi.sendReq(req);
    }

    private void initWxApi(Activity activity) {
        PayComponents components = PayComponentsHolder.INSTANCE.getComponents();
        if (components != null) {
            appId = components.getPayTag();
        }

        wxApi = WXAPIFactory.createWXAPI(activity, null);
    }

    private void unregisterResultReceiver() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    private class WxResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalbelio.paymoudle.pay.finish".equalsIgnoreCase(intent.getAction())) {
                // If the extra is missing, the code defaults to -1, which takes the generic
                // failure branch.
                int respCode = intent.getIntExtra("resultCode", -1);
                long curTime = System.currentTimeMillis();
                // The zero check lets the first result of an attempt through. After that, a result
                // is ignored only if it has the same code within 2000 ms: code 0 at t=1000 and
                // again at t=2500 is ignored, while code -2 at t=2500 is handled.
                if (lastResultTime != 0 && curTime - lastResultTime < 2000
                        && lastResultCode == respCode) {
                    // 忽略两次时间段小于2s 且返回状态一样的回调
                    return;
                }

                lastResultTime = curTime;
                lastResultCode = respCode;

                if (resultCallback != null) {
                    // Code 0 is reported as "SUCCESS"; any other code is reported as its number,
                    // for example -2 as "-2".
                    String resultStatus = lastResultCode == 0 ? "SUCCESS" : String.valueOf(respCode);
                    resultCallback.onPayStatus(resultStatus);
                }

                if (lastResultCode == 0) {
                    String channel = getChannel();
                    pay(null, channel, channel);
                } else if (lastResultCode == -2) {
                    callbackFailed(PayErrorTypes.USER_CANCEL.getErrorCode(),
                            "已取消支付", true);
                } else {
                    callbackFailed(PayErrorTypes.UNKNOWN_ERROR.getErrorCode(),
                            "支付失败", true);
                }

                // Unregistering after each handled result limits an attempt to one outcome and
                // stops onResume from paying again.
                unregisterResultReceiver();
            }
        }
    }

}
