package com.cytavel.paybundle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cytavel.allpay.PayManager;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.paybundle.model.api.PrePayRequest;
import com.cytavel.paybundle.model.entity.HBPayData;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.socketmanager.NetCallback;

/**
 * The app's pay core for pages: sends the pre-order to the page's address on the app's network
 * client, then hands the order info the reply carries to the wallet app of the pay type (a balance
 * pay is done once the pre-order succeeds).
 */
public class CytavelPayCore implements PayProcessor {

    private static final String TAG = "CytavelPayCore";
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_BALANCE = 3;
    public static final int CODE_FAILED = -1;

    private final Activity activity;
    private String token;
    private String userId;
    private String cityCode;
    private String adCode;
    private String systemCode;
    private boolean debug;
    private String apiAddress;
    private String version;
    private String channel;

    public CytavelPayCore(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setAccount(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    @Override
    public void setLocation(String cityCode, String adCode, String systemCode) {
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.systemCode = systemCode;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setApiConfig(String apiAddress, String version, String channel) {
        this.apiAddress = apiAddress;
        this.version = version;
        this.channel = channel;
    }

    @Override
    public void pay(final HBPayData payData, final PayCallback callback) {
        callback.onPayStart();
        if (token == null || apiAddress == null || payData.getActionName() == null) {
            callback.onPayResult(CODE_FAILED, "");
            return;
        }
        final PrePayRequest request = new PrePayRequest(payData.getActionName());
        request.setVersion(version);
        request.token = token;
        request.userId = userId;
        request.systemCode = systemCode;
        request.cityCode = cityCode;
        request.adCode = adCode;
        request.channel = channel;
        request.amount = payData.getAmount();
        request.payType = payData.getPayType();
        request.params = payData.getParams();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CKNetworking.client().submitHttpRequest(apiAddress, request, new NetCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onPreOrder(payData.getPayType(), (ApiResponse) response, callback);
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        callback.onPayResult(errorCode, errMsg);
                    }

                    @Override
                    public void onCancel() {
                        callback.onPayResult(CODE_FAILED, "");
                    }
                });
            }
        }, TAG).start();
    }

    private void onPreOrder(final int payType, ApiResponse response, final PayCallback callback) {
        if (debug) {
            Log.d(TAG, "pre-order " + response.getCode() + " " + response.getMsg());
        }
        if (response.getCode() != 0) {
            callback.onPayResult(response.getCode(), response.getMsg());
            return;
        }
        if (payType == PAYTYPE_BALANCE) {
            callback.onPayResult(0, response.getMsg());
            return;
        }
        Object data = response.getData();
        final String orderInfo = data instanceof String ? (String) data : JsonUtils2.toJson(data);
        if (orderInfo == null) {
            callback.onPayResult(CODE_FAILED, response.getMsg());
            return;
        }
        // the wallet apps are started from the page's thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayManager.pay(activity, payType == PAYTYPE_WX ? 1 : 2, orderInfo, new com.cytavel.allpay.paycomponent.callback.PayCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onPayResult(0, "");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onPayResult(code, msg);
                    }
                });
            }
        });
    }
}
