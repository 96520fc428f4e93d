/*
 * Drives a payment in stages. startPay records the amount and method, fetches the pay config once
 * per presenter and caches it, then calls doPay, which hands the config to the pay module. When
 * the module asks for an order, the subclass's onPreOrderReady sends its own request. Its result
 * returns through onApiSuccess to sendPreOrderResult, which passes it back to the module. The
 * module's final result reaches onPayResult2 after the module has been rebuilt. Config and
 * pre-order failures end in onPayFailed.
 */
package com.cytavel.userbundle.pay.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.module.pay.CarkeyPayModuleCore;
import com.dalbelio.module.pay.exception.FormatException;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.dalbelio.module.pay.intf.IPayPreOrder;
import com.cytavel.bundlelibrary.business.command.ApiSuccessCallback;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.networking.http.core.callback.ApiErrorListener;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.pay.PayConfigApi;
import com.cytavel.userbundle.pay.model.api.PayConfigAction;
import com.cytavel.userbundle.pay.model.entity.PayConfigData;
import com.cytavel.userbundle.pay.model.entity.PreOrder;
import com.cytavel.userbundle.pay.model.entity.PreOrderModel;
import com.cytavel.userbundle.url.BundleManager;
import com.cytavel.userbundle.url.UserBundleApp;
import com.cytavel.userbundle.utils.UserUtils2;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 支付基类，预下单请求由子类在 onPreOrderReady 中发起
 */
public abstract class BasePayPresenter<T extends PreOrder>
        extends TokenInvalidPresenter
        implements ApiSuccessCallback, ApiErrorListener, PayContract {

    /**
     * Null until initPayModule succeeds, and null again after onDestroy; every use below checks
     * for null first.
     */
    private CarkeyPayModuleCore payModule;

    private PayContractView view;

    /**
     * Cached after the first successful fetch, so later startPay calls skip the network; cleared
     * in onDestroy.
     */
    private PayConfigData payConfig;

    /**
     * The city code passed to the constructor, used as the key of the config request.
     */
    private String payConfigKey;

    /**
     * Set by the caller before paying. If it is still null when the module requests an order,
     * nothing is sent and the loading indicator stays shown.
     */
    private T preOrder;

    /**
     * Optional override for the config request's action; when null or empty, whatever
     * PayConfigAction sets is kept.
     */
    private String action;

    /**
     * Amount and method from the latest startPay. Both are copied into the config just before each
     * attempt, so a cached config still carries the current values.
     */
    private String price;
    public int payType;

    /**
     * The module is created at once, so the bundle must already be registered here; otherwise
     * payModule stays null.
     */
    public BasePayPresenter(Context context, String cityCode, PayContractView view) {
        super(context, view);
        this.payConfigKey = cityCode;
        this.view = view;
        initPayModule();
    }

    private void initPayModule() {
        UserBundleApp userBundleApp = BundleManager.getInstance().getBundle();
        // Without a registered bundle there is no app key. No module is created, and doPay and
        // sendPreOrderResult then return early.
        if (userBundleApp == null) return;
        payModule = new CarkeyPayModuleCore(context);
        payModule.setIsHttps(true);//是否https
        payModule.setWxPayAppId("WX_PAY_APP_ID");//自有微信的appid
        // App key, device id and user agent are registered and encryption is set before init(),
        // which is called last.
        payModule.registerParam(userBundleApp.getAppKey(), com.cytavel.publicbundle.util.DeviceUtils2.getDeviceId(context), com.cytavel.bundlelibrary.util.AppInfoUtils.getUserAgent(context));
        payModule.setIsEnc(userBundleApp.isDebugMode());
        payModule.init();
    }


    public void setPreOrder(T preOrder) {
        this.preOrder = preOrder;
    }

    /**
     * 设置发送到服务器的action
     *
     * @param action
     */
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onApiSuccess(Object data) {
        // Pre-order success callback for requests that use this presenter as their
        // ApiSuccessCallback; the data is cast to PreOrderModel.
        sendPreOrderResult((PreOrderModel) data);
    }

    @Override
    public void startPay(String amount, int payType) {
        this.price = amount;
        this.payType = payType;
        // With a cached config, payment goes straight to doPay. Otherwise loading is shown, the
        // config is fetched, and doPay runs from the callback.
        if (payConfig != null) {
            doPay();
            return;
        }

        view.showLoading();
        PayConfigAction payConfigAction = new PayConfigAction(payConfigKey);
        if (!TextUtils.isEmpty(action)) {
            payConfigAction.setAction(action);
        }
        // The result is observed on the main thread, so the callbacks below can touch the view.
        ServiceFactory2.INSTANCE.create(PayConfigApi.class)
                .getPayConfig(payConfigAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<PayConfigData>>autoDispose())
                .subscribe(new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object data) {
                        onPayConfigReady((PayConfigData) data);
                    }

                    public void onPayConfigReady(PayConfigData payConfigData) {
                        super.onApiSuccess(payConfigData);
                        // The field is set before doPay because doPay reads the field, not this
                        // parameter.
                        payConfig = payConfigData;
                        doPay();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message) {
                        // Config fetch failures go through onFailed to onPayFailed, which hides
                        // loading and shows the message.
                        BasePayPresenter.this.onFailed(errorCode, message);
                    }
                });
    }

    private void doPay() {
        // Loading is hidden first, so every early return below leaves no indicator on screen.
        view.hideLoading();
        if (payConfig == null) {
            return;
        }

        if (payModule == null) return;

        // Token and key are parsed from the stored account JSON. A missing login or an empty token
        // goes to notLoginOrTokenInvalidError instead of paying.
        LoginInfo loginInfo = JsonUtils2.fromJson(AccountManager.getInstance().getAccount().getUserJson(), LoginInfo.class);
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getToken())) {
            notLoginOrTokenInvalidError();
            return;
        }

        payModule.registerTokenKey(loginInfo.getToken(), loginInfo.getKey());
        // Written on every attempt because the config object is reused across calls.
        payConfig.setPayType(payType);
        payConfig.setPrice(price);
        try {
            // The module calls initPreOrder when it needs the order. Its argument is ignored here;
            // the subclass builds its request from preOrder.
            payModule.doPay(payConfig, new IPayPreOrder() {
                @Override
                public void initPreOrder(String playNo) {
                    view.showLoading();
                    if (preOrder == null) return;
                    onPreOrderReady(preOrder);
                }
            });
        } catch (FormatException e) {
            // A FormatException is shown to the user directly, not through onPayFailed, and is
            // reported as a custom event with the config's text.
            e.printStackTrace();
            view.showError(e.getMessage());
            HashMap<String, String> map = new HashMap<>();
            String s = payConfig.toString();
            map.put("payConfig", s);
            UbtUtil.addPlatformCustomEvent("pay_format_error", map);
        }
    }

    /**
     * Subclasses send the pre-order request here. Payment continues only once its result reaches
     * sendPreOrderResult.
     */
    protected abstract void onPreOrderReady(T preOrder);


    /**
     * Wraps the server's model unparsed as {"code": 0, "data": model}, serialises it to JSON, and
     * hands it to the module for the method held in payType.
     */
    public void sendPreOrderResult(PreOrderModel preOrderModel) {

        //预下单完成
        //获取服务器最终返回值，不解析，直接传回sdk调用支付sdk
        HashMap<String, Object> fmap = new HashMap<>();
        fmap.put("code", 0);
        fmap.put("data", preOrderModel);
        view.hideLoading();
        if (payModule == null) return;
        // A pre-order failure goes to onPayFailed, and onPreSuccess does nothing. onPayResult ends
        // the cycle.
        payModule.sendPreOrderResult(payType, JsonUtils2.toJson(fmap), new IPayCallback() {
            @Override
            public void onPreFailure(int code, String msg) {
                onPayFailed(code, msg);
            }

            @Override
            public void onPreSuccess(String payType, String orderInfo) {
            }

            @Override
            public void onPayResult(Context context, int resultCode) {
                // The module is destroyed after each result and a new one is created, so a later
                // startPay uses a live instance.
                if (payModule != null) {
                    payModule.destroy();
                    payModule = null;
                    initPayModule();
                }
                // The subclass receives the raw result code only after the module has been
                // rebuilt; the same code is then logged as a custom event.
                onPayResult2(resultCode);
                HashMap<String, String> map = new HashMap<>();
                String s = String.valueOf(resultCode);
                map.put("payResultCode", s);
                UbtUtil.addPlatformCustomEvent("pay_result_code", map);
            }
        });
    }

    /**
     * Receives the module's result code unmapped.
     */
    protected abstract void onPayResult2(int resultCode);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the module and drops the cached config, the pre-order and the view.
        if (payModule != null) {
            payModule.destroy();
            payModule = null;
        }

        payConfig = null;

        preOrder = null;
        view = null;
    }

    /**
     * 支付过程中发生错误
     *
     * @param errorCode
     * @param msg
     */
    protected void onPayFailed(int errorCode, String msg) {
        // Default error handling: hide loading and show the message. The error code is not used
        // here, and subclasses may override.
        view.hideLoading();
        view.showError(msg);
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        // ApiErrorListener entry point; it shares the pay-error path.
        onPayFailed(errorCode, msg);
    }
}
