package com.dalbelio.module.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.allpay.PayManager;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.dalbelio.module.pay.data.PayProData;
import com.dalbelio.module.pay.exception.FormatException;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.dalbelio.module.pay.intf.IPayPreOrder;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * The pay module's core for one payment: checks the pay configuration, asks the business for its
 * pre-order under a fresh pay number, and hands the pre-order the server answered to the wallet
 * app of the chosen type (1 WeChat, 2 Alipay); a balance payment (3) is done once its pre-order is.
 */
public class CarkeyPayModuleCore {

    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;
    public static final int RESULT_PAID = 0;
    public static final int RESULT_FAILED = -1;

    private Context context;
    private boolean https;
    private boolean enc;
    private String wxPayAppId;
    private String appKey;
    private String deviceId;
    private String userAgent;
    private String token;
    private String key;
    private boolean ready;
    private String payNo;

    public CarkeyPayModuleCore(Context context) {
        this.context = context;
    }

    public void setIsHttps(boolean https) {
        this.https = https;
    }

    public void setWxPayAppId(String wxPayAppId) {
        this.wxPayAppId = wxPayAppId;
    }

    public void registerParam(String appKey, String deviceId, String userAgent) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.userAgent = userAgent;
    }

    public void setIsEnc(boolean enc) {
        this.enc = enc;
    }

    public void init() {
        ready = context != null;
    }

    public void registerTokenKey(String token, String key) {
        this.token = token;
        this.key = key;
    }

    /**
     * @throws FormatException when the configuration has no price that is an amount above zero, or
     *                         offers pay types of which the chosen one is none
     */
    public void doPay(PayProData payConfig, IPayPreOrder preOrder) throws FormatException {
        if (!ready || TextUtils.isEmpty(token)) {
            return;
        }
        BigDecimal price;
        try {
            price = new BigDecimal(payConfig.getPrice());
        } catch (RuntimeException e) {
            throw new FormatException("price " + payConfig.getPrice());
        }
        if (price.signum() <= 0) {
            throw new FormatException("price " + payConfig.getPrice());
        }
        if (payConfig.getPayTypeList() != null && !payConfig.getPayTypeList().isEmpty()
                && !payConfig.getPayTypeList().contains(payConfig.getPayType())) {
            throw new FormatException("payType " + payConfig.getPayType());
        }
        payNo = UUID.randomUUID().toString().replace("-", "");
        preOrder.initPreOrder(payNo);
    }

    /**
     * The pre-order as the server answered it, {"code":0,"data":...}: a failure code goes back as
     * it is; else the data (an order string, or the order's fields) goes to the pay type's app.
     */
    public void sendPreOrderResult(int payType, String preOrderJson, final IPayCallback callback) {
        final Context payContext = context;
        String orderInfo;
        try {
            JSONObject result = new JSONObject(preOrderJson);
            int code = result.optInt("code", RESULT_FAILED);
            Object data = result.opt("data");
            if (code != 0 || data == null || data == JSONObject.NULL) {
                callback.onPreFailure(code, result.optString("msg"));
                return;
            }
            orderInfo = data.toString();
        } catch (Exception e) {
            callback.onPreFailure(RESULT_FAILED, e.getMessage());
            return;
        }
        callback.onPreSuccess(String.valueOf(payType), orderInfo);
        if (payType == PAYTYPE_BALANCE) {
            callback.onPayResult(payContext, RESULT_PAID);
            return;
        }
        if (!(payContext instanceof Activity)) {
            callback.onPayResult(payContext, RESULT_FAILED);
            return;
        }
        PayManager.pay((Activity) payContext, payType == PAYTYPE_WX ? 1 : 2, orderInfo, new PayCallback() {
            @Override
            public void onSuccess() {
                callback.onPayResult(payContext, RESULT_PAID);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onPayResult(payContext, code == 0 ? RESULT_FAILED : code);
            }
        });
    }

    /** Drops the payment's account and pay number; the core is set up again before another. */
    public void destroy() {
        ready = false;
        token = null;
        key = null;
        payNo = null;
    }
}
