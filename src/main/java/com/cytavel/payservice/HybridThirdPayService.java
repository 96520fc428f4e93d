/*
 * Lets web pages, under the hybrid service name "NewAllPay", pay or sign through Alipay, pay
 * without a UI, read the pay SDK core version, place a Zhima pay-after-use order, show unsign
 * retention, and sign for balance settlement. The Alipay path runs payWithAliPay or signWithAliPay
 * into startAliPay, which extracts preOrderInfo. It then goes to launchAliPay, which looks up the
 * "ALIPAY" platform and starts it with a Bundle. The remaining handlers map the model JSON to an
 * allpay entity, call AllPayEntry, and relay its callback. Failures reach the page either as a
 * bare fail or as JSON with errorCode, which some handlers pair with errorMsg through
 * callbackFailWithError. None of these handlers checks login.
 */
package com.cytavel.payservice;

import android.app.Activity;
import android.os.Bundle;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.AllPayEntry;
import com.cytavel.allpay.init.SdkVersion;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel;
import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel;
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>第三方支付服务,例如支付宝等</p>
 */
@HybridService(name = "NewAllPay")
public class HybridThirdPayService extends BaseHybridService {

    /**
     * Passed to startAliPay, where PAY_TYPE becomes platform type 0 and any other value, including
     * SIGN_TYPE, becomes 1.
     */
    public static final String PAY_TYPE = "PAY";

    public static final String SIGN_TYPE = "SIGN";

    /**
     * 支付宝支付(支付)
     */
    @HybridMethod
    public void payWithAliPay(JsCallProto jsCallProto) {
        startAliPay(jsCallProto, PAY_TYPE);
    }

    /**
     * 支付宝支付(签约)
     */
    @HybridMethod
    public void signWithAliPay(JsCallProto jsCallProto) {
        startAliPay(jsCallProto, SIGN_TYPE);
    }

    /**
     * A missing or invalid model, or a model without a "preOrderInfo" string (getString throws),
     * lands in the catch. The page then receives a bare failure with no error code.
     */
    private void startAliPay(JsCallProto jsCallProto, String type) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String preOrderInfo = jsonObject.getString("preOrderInfo");
            // 0 = 支付, 1 = 签约
            launchAliPay(jsCallProto, preOrderInfo, getActivity(),type.equals(PAY_TYPE)?0:1);
        }catch (Exception e){
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }

    }

    /**
     * The int type and preOrderInfo are forwarded unchanged in the Bundle under the keys "type"
     * and "preOrderInfo" for the platform to read.
     */
    private void launchAliPay(JsCallProto jsCallProto, String preOrderInfo, Activity activity,int type) {
        String callbackId = jsCallProto.getCallbackId();
        // If no "ALIPAY" platform is available, nothing is started and the page receives a
        // failure callback.
        BasePayPlatform helloPay = HelloThirdPartyPay.getPlatform(activity, "ALIPAY");
        if (helloPay != null) {
            Bundle bundle = new Bundle();
            bundle.putString("preOrderInfo", preOrderInfo);
            bundle.putInt("type",type);
            helloPay.startPay(activity, bundle, new PayListener() {
                @Override
                public void onSuccess(Object data) {
                    // The platform's data is cast to String and passed on, but onAliPaySuccess
                    // ignores it and replies with an empty payload.
                    onAliPaySuccess((String) data);
                }


                public void onAliPaySuccess(String data) {
                    getJsCallbackHandler().callbackOk("", callbackId);
                }


                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    try {
                        JSONObject object = new JSONObject();
                        // The platform's error code goes into the JSON, and its message becomes
                        // the failure message.
                        object.put("errorCode", errorCode);
                        getJsCallbackHandler().callbackFail(object, errorMsg, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            getJsCallbackHandler().callbackFail(callbackId);
        }
    }


    /**
     * 无UI支付
     */
    @HybridMethod
    public void payWithoutUI(JsCallProto jsCallProto) {

        try {
            Activity activity = getActivity();

            String model = jsCallProto.getModel();
            String callbackId = jsCallProto.getCallbackId();
            // Parsing first makes invalid JSON throw JSONException, which is caught at the bottom.
            // A model that maps to null gets an explicit failure with an empty payload and a
            // parameter-error message.
            JSONObject jsonObject = new JSONObject(model);

            PayWithoutUIModel payWithoutUIModel = JsonUtils2.fromJson(jsonObject.toString(), PayWithoutUIModel.class);
            if (payWithoutUIModel == null) {
                getJsCallbackHandler().callbackFail("", "payWithoutUIModel参数异常", callbackId);
                return;
            }
            AllPayEntry.payWithoutUi(activity, payWithoutUIModel, new PayCallback() {

                @Override
                public void onSuccess() {
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int code, String s) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("errorCode", code);
                        // Only code -10001 swaps the SDK message for a fixed "network glitch, try
                        // again later" text. For example, onFail(-10001, x) sends
                        // {"errorCode":-10001} with that text, while other codes keep s.
                        if (code == -10001) {
                            s = "网络开小差,请稍后再试";
                        }
                        getJsCallbackHandler().callbackFail(object, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (JSONException e) {

            // Invalid JSON is logged and reported to the page as a failure.
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }

    }

    /**
     * 获取基础信息(核心版本)
     */

    @HybridMethod
    public void ppayBasicInfo(JsCallProto jsCallProto) {
        try {

            JSONObject jsonObject = new JSONObject();
            // The page receives {"coreVersion": SdkVersion.SDK_VERSION}; any exception is only
            // logged, and no callback is sent.
            jsonObject.put("coreVersion", SdkVersion.SDK_VERSION);
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * 调用芝麻先享后付下单
     */
    @HybridMethod
    public void createOrderOfZhiMaPayAfterUse(JsCallProto jsCallProto) {
        try {
            Activity activity = getActivity();

            String model = jsCallProto.getModel();
            // Any exception while mapping the bean or starting the order is caught below, logged,
            // and answered with a bare failure.
            CreateOrderOfZhiMaPayAfterUseBean bean = JsonUtils2.fromJson(model, CreateOrderOfZhiMaPayAfterUseBean.class);
            String callbackId = jsCallProto.getCallbackId();
            AllPayEntry.signZhiMaPay(activity, bean, new SignCallback() {
                @Override
                public void onSuccess() {

                    getJsCallbackHandler().callbackOk("", callbackId);


                }


                @Override
                public void onFail(int code, String msg) {

                    try {

                        JSONObject object = new JSONObject();
                        object.put("errorCode", code);
                        // The failure JSON carries the message as errorMsg as well as errorCode,
                        // the same shape callbackFailWithError builds, and msg is also passed as
                        // the fail message.
                        object.put("errorMsg", msg);
                        getJsCallbackHandler().callbackFail(object, msg, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });


        } catch (Exception e) {


            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }


    }

    /**
     * 解约挽留
     */
    @HybridMethod
    public void unSignOutDetain(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        // There is no try here. A model that maps to null, or a missing activity, is rejected with
        // code -1 and an input-parameter-error message before the SDK is called.
        UnSignDetainBean bean = JsonUtils2.fromJson(jsCallProto.getModel(), UnSignDetainBean.class);
        String callbackId = jsCallProto.getCallbackId();
        if (bean == null || activity == null) {
            callbackFailWithError(-1, "入参错误", callbackId);
            return;
        }
        AllPayEntry.unSignDetain(activity, bean, new SignCallback() {
            @Override
            public void onFail(int i, String s) {
                callbackFailWithError(i, s, callbackId);
            }


            @Override
            public void onSuccess() {
                getJsCallbackHandler().callbackOk("", callbackId);
            }
        });
    }

    /**
     * 余额结算签约
     */
    @HybridMethod
    public void startSettleBalanceSign(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        // Uses the same validation as unSignOutDetain: a null bean or a null activity gives
        // failure -1 before settleBalanceSign runs.
        SettleBalanceSignModel bean = JsonUtils2.fromJson(jsCallProto.getModel(), SettleBalanceSignModel.class);
        String callbackId = jsCallProto.getCallbackId();
        if (bean == null || activity == null) {
            callbackFailWithError(-1, "入参错误", callbackId);
            return;
        }
        AllPayEntry.settleBalanceSign(activity, bean, new SignCallback() {
            @Override
            public void onFail(int i, String s) {
                callbackFailWithError(i, s, callbackId);
            }


            @Override
            public void onSuccess() {
                getJsCallbackHandler().callbackOk("", callbackId);
            }
        });

    }


    /**
     * 在回调中传入错误信息
     *
     * @param errorCode   错误码
     * @param errorMsg    错误信息
     * @param callBackKey h5的key
     */
    private void callbackFailWithError(int errorCode, String errorMsg, String callBackKey) {
        // The object is created outside the try, so a failing put still leaves an object to send.
        // For example, (-1, "入参错误", key) sends {"errorCode":-1,"errorMsg":"入参错误"} with the same
        // text as the message.
        JSONObject errorMsgJson = new JSONObject();
        try {
            errorMsgJson.put("errorCode", errorCode);
            errorMsgJson.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getJsCallbackHandler().callbackFail(errorMsgJson, errorMsg, callBackKey);
    }
}
