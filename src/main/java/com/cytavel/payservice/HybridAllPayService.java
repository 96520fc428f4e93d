/*
 * Lets web pages start the cashier, read the client IP, sign or cancel small-amount password-free
 * contracts, pay with a signed contract, and pre-authorize a freeze, all under the hybrid service
 * name "allpay". Each handler takes the model JSON and callback id from the JS call and maps the
 * model to an allpay entity with JsonUtils2. It hands that entity to an AllPayEntry call and
 * relays the SDK result to the page through getJsCallbackHandler: an ok payload on success, or a
 * fail with an {"errorCode": code} object. Four of the six handlers first ask the routed
 * LoginService whether the user is logged in. When the user is not logged in, they start login and
 * return without calling the page back.
 */
package com.cytavel.payservice;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.google.gson.Gson;
import com.cytavel.allpay.AllPayEntry;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.callback.PayResultCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2;
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack;
import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.utils.NetworkUtils;
import com.cytavel.payservice.model.AllPayModel;
import com.cytavel.platform.service.account.LoginService;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.router.Router;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "allpay")
public class HybridAllPayService extends BaseHybridService {

    /**
     * Captured once in onCreate and reused by the cashier call, the IP lookup and the unsign
     * broadcast; the other handlers call getActivity() each time instead.
     */
    private Activity activity;


    @Override
    protected void onCreate(HybridHost host) {
        super.onCreate(host);

        // Stored here so that handlers and SDK callbacks that run later can reach the activity
        // without another lookup.
        activity = getActivity();
    }

    /**
     * 拉起支付
     */
    @HybridMethod
    public void arousePayDeskModule(JsCallProto jsCallProto) {
        try {

            // When the lookup returns no LoginService, the login check is skipped and payment
            // proceeds. A logged-out user is sent to login, and this JS call never receives a
            // callback.
            LoginService loginService = Router.getService(LoginService.class);
            if (loginService != null && !loginService.isLogin()) {
                loginService.startLogin(getActivity());
                return;
            }


            String model = jsCallProto.getModel();
            String callbackId = jsCallProto.getCallbackId();

            // Parsing into a JSONObject first makes malformed model JSON throw JSONException,
            // which the outer catch logs. The same JSON is then mapped twice: once to AllPayModel
            // for its pay list and once to AllPayCoreModel for everything else.
            JSONObject object = new JSONObject(model);
            AllPayModel payModel = JsonUtils2.fromJson(object.toString(), AllPayModel.class);
            AllPayCoreModel coreModel = JsonUtils2.fromJson(object.toString(), AllPayCoreModel.class);
            // Copies the pay list, parsed through AllPayModel, into the core model's order info
            // before the core model goes to the cashier.
            coreModel.setOrderInfoBean(payModel.getPayList());
            AllPayEntry.payWithCallback(activity, coreModel,
                    new PayResultCallback() {
                        @Override
                        public void onResult(Map<String, ?> params) {
                            // The base PayResultCallback handling runs first; the result map is
                            // then serialized with Gson and becomes the page's success payload.
                            super.onResult(params);

                            getJsCallbackHandler().callbackOk(new Gson().toJson(params), callbackId);
                        }

                        @Override
                        public void onFail(int code, String msg) {

                            try {
                                JSONObject object = new JSONObject();
                                object.put("errorCode", code);
                                // Only code -10001 replaces the SDK message with the localized
                                // "try again later" string resource. For example, onFail(-10001,
                                // x) sends {"errorCode":-10001} with that string, while any other
                                // code keeps the SDK's msg.
                                if (code == -10001) {
                                    msg = activity.getString(com.hello.rover.R.string.pay_hybrid_fail_try_again_later);
                                }
                                getJsCallbackHandler().callbackFail(object, msg, callbackId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();

        }


    }



    /**
     * 获取客户端的ip地址
     */
    @HybridMethod
    public void payGetDeviceClientIP(JsCallProto jsCallProto) {
        String callbackId = jsCallProto.getCallbackId();
        // The IP is read before the reply is built, and the page receives {"clientIP": value}. The
        // tracking event is recorded only after callbackOk returns, and any exception in this
        // block is caught and logged.
        String clientIp = NetworkUtils.getClientIp(activity);
        try {
            JSONObject object = new JSONObject();
            object.put("clientIP", clientIp);
            getJsCallbackHandler().callbackOk(object, callbackId);
            StandardCashierTrack.trackPayFunc("H5", null, null, "payGetDeviceClientIP", null);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * 小额无密签约
     */
    @HybridMethod
    public void signWithoutPasswordContract(JsCallProto jsCallProto) {

        LoginService loginService = Router.getService(LoginService.class);
        if (loginService != null && !loginService.isLogin()) {
            loginService.startLogin(getActivity());
            return;
        }

        try {
            String model = jsCallProto.getModel();
            String callbackId = jsCallProto.getCallbackId();
            // The model is mapped directly to SignContractBean. Parsing and starting the sign flow
            // share one try, so an exception here ends the call with no page callback.
            SignContractBean signBean = JsonUtils2.fromJson(model, SignContractBean.class);
            AllPayEntry.signContract(getActivity(), signBean, new SignCallback() {
                @Override
                public void onSuccess() {
                    // Success carries an empty string payload; failure sends {"errorCode": code}
                    // with the SDK message.
                    getJsCallbackHandler().callbackOk("", callbackId);

                }

                @Override
                public void onFail(int code, String s) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("errorCode", code);
                        getJsCallbackHandler().callbackFail(object, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {


        }


    }

    /**
     * 关闭小额无密
     */
    @HybridMethod
    public void unSignWithoutPasswordContract(JsCallProto jsCallProto) {
        // Unlike the signing, payment and freeze handlers, unsigning does not check login first.
        try {


            String model = jsCallProto.getModel();
            String callbackId = jsCallProto.getCallbackId();
            final UnSignContractBean bean = JsonUtils2.fromJson(model, UnSignContractBean.class);

            // A loading dialog with an empty tip is shown while the unsign request runs. It can be
            // cancelled by the back key or by touching outside, and either SDK callback dismisses
            // it.
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(getActivity());
            builder.setTipWord("");
            final HMUILoadingDialog mHMUILoadingDialog = builder.build();
            mHMUILoadingDialog.setCanceledOnTouchOutside(true);
            mHMUILoadingDialog.setCancelable(true);
            mHMUILoadingDialog.show();
            AllPayEntry.unSignContract(getActivity(), bean, new SignCallback() {
                @Override
                public void onSuccess() {
                    // If the activity is destroyed or finishing, the callback returns at once: the
                    // dialog is not dismissed, and no toast, broadcast or page callback happens.
                    if (getActivity().isDestroyed() || getActivity().isFinishing())
                        return;

                    mHMUILoadingDialog.dismiss();
                    HMUIToast.toast(getActivity(), "已关闭免密支付");
                    //关闭免密成功,发送广播刷新
                    Intent intent = new Intent("com.cytavel.sign.withhold");
                    intent.putExtra("type", bean.getSceneType());
                    intent.putExtra("status", 0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int code, String s) {
                    try {
                        if (getActivity().isDestroyed() || getActivity().isFinishing())
                            return;

                        mHMUILoadingDialog.dismiss();
                        JSONObject object = new JSONObject();
                        object.put("errorCode", code);

                        getJsCallbackHandler().callbackFail(object, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {


        }

    }


    /**
     * 免密支付
     */
    @HybridMethod
    public void payWithSign(JsCallProto jsCallProto) {

        LoginService loginService = Router.getService(LoginService.class);
        if (loginService != null && !loginService.isLogin()) {
            loginService.startLogin(getActivity());
            return;
        }

        try {

            String model = jsCallProto.getModel();
            String callbackId = jsCallProto.getCallbackId();
            // PayCallback reports success without data, so the page gets an empty payload; failure
            // follows the same {"errorCode"} shape as the other handlers.
            final PayWithSignModelV2 payWithSignModelV2 = JsonUtils2.fromJson(model, PayWithSignModelV2.class);

            AllPayEntry.payWithSignV2(getActivity(), payWithSignModelV2, new PayCallback() {


                @Override
                public void onSuccess() {

                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int code, String s) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("errorCode", code);

                        getJsCallbackHandler().callbackFail(object, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {


        }

    }


    /**
     * 预授权免密支付
     */
    @HybridMethod
    public void preAuthFreeze(JsCallProto jsCallProto) {

        LoginService loginService = Router.getService(LoginService.class);
        if (loginService != null && !loginService.isLogin()) {
            loginService.startLogin(getActivity());
            return;
        }


        try {


            String model = jsCallProto.getModel();
            String callbackId = jsCallProto.getCallbackId();
            // The freeze model is passed to freezeSign, and both outcomes are relayed exactly as
            // in the contract-signing handler.
            FreezeModel freezeModel = JsonUtils2.fromJson(model, FreezeModel.class);

            AllPayEntry.freezeSign(getActivity(), freezeModel, new SignCallback() {
                @Override
                public void onSuccess() {
                    getJsCallbackHandler().callbackOk("", callbackId);

                }

                @Override
                public void onFail(int code, String s) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("errorCode", code);

                        getJsCallbackHandler().callbackFail(object, s, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {


        }


    }

}
