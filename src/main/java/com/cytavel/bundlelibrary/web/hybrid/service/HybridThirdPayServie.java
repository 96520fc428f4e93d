/*
 * Bridges web pages to payment and signing flows through a hybrid service named ThirdPay.
 * aliPayOrSign requires a logged-in user and asks PayManager for order or sign data using the
 * page's type, serial number and third-party code. It then either pays with the order string or
 * opens SignAndGrantActivity with the returned URI. Results go back through reportResult as an OK
 * callback carrying state 0 or -1 plus a message, addressed to the call held in pendingProto.
 * getAliReturnUrl separately hands the page the sign return URL.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.allpay.PayManager;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.callback.ResultListener;
import com.cytavel.allpay.sign.SignAndGrantActivity;
import com.cytavel.allpay.sign.SignSchemeUrls;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import org.json.JSONObject;

@HybridService(name = "ThirdPay")
public class HybridThirdPayServie extends BaseHybridService {
    public static final String TYPE_PAY = "PAY";
    public static final String TYPE_SIGN = "SIGN";
    private static final String TAG = "HybridSystemService";
    /**
     * State values sent to the page: 0 for success and -1 for failure.
     */
    private static int successCode = 0;
    private static int failCode = -1;
    /**
     * Set by each aliPayOrSign call and read by reportResult when the payment or sign outcome
     * arrives, so a newer call replaces the one whose outcome gets reported.
     */
    private JsCallProto pendingProto;

    @HybridMethod
    public void getAliReturnUrl(final JsCallProto proto) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnUrl", SignSchemeUrls.signUrl());
            getJsCallbackHandler().callbackOk(jsonObject, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger2.error(TAG, "h5 getCityInfo error", e);
        }
    }

    @HybridMethod
    public void aliPayOrSign(final JsCallProto proto) {
        // Without a token the login module is started and this call gets no reply.
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken())) {
            ModuleManager.start(getActivity(), "action.user.login");
            return;
        }
        try {
            // Stored before parsing so that asynchronous outcomes can find the callback id.
            pendingProto = proto;
            final JSONObject jsonObject = new JSONObject(proto.getModel());
            // getString throws on any missing key, which fails the call in the catch.
            final String type = jsonObject.getString("type");
            String serialNumber = jsonObject.getString("serialNumber");
            String thirdCode = jsonObject.getString("thirdCode");
            PayManager.requestPayInfo(type, AccountManager.getInstance().getUserInfo().getUserId(), serialNumber, thirdCode, new ResultListener() {
                @Override
                public void onResult(String s) {
                    // A type other than PAY or SIGN gets its data fetched but no further action
                    // and no reply.
                    if (TYPE_PAY.equals(type)) {
                        payWithOrder(s);
                    } else if (TYPE_SIGN.equals(type)){
                        signAndGrant(s);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // An error while fetching pay info fails the call directly instead of
                    // reporting a state.
                    getJsCallbackHandler().callbackFail(proto.getCallbackId());
                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            Logger2.error("HybridSystemService", "h5 call phone error", e);
        }
    }

    private void payWithOrder(String orderInfo){
        PayManager.pay(getActivity(), 2, orderInfo, new PayCallback() {
            @Override
            public void onSuccess() {
                reportState(successCode);
            }

            @Override
            public void onFail(int code, String msg) {
                // A payment failure passes on the payment's own message; success sends an empty
                // message through reportState.
                reportResult(failCode, msg);
            }
        });
    }

    private void signAndGrant(String signAndGrantUri){
        SignAndGrantActivity.startForUri(getActivity(), signAndGrantUri, new SignAndGrantActivity.SignResultListener() {
            @Override
            public void onSuccess() {
                reportState(successCode);
            }

            @Override
            public void onFail(int code, String message) {
                // A sign failure ignores the given code and message and sends a fixed message.
                reportResult(failCode, "签约失败");
            }
        });
    }

    private void reportState(int state) {
        reportResult(state, "");
    }

    /**
     * Both outcomes arrive as callbackOk, so the page tells them apart by state, e.g. {state: -1,
     * msg: ...} for a failure.
     */
    private void reportResult(int state, String msg) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", state);
            jsonObject.put("msg", msg);
            getJsCallbackHandler().callbackOk(jsonObject, pendingProto.getCallbackId());
        } catch (Exception e) {
            Logger2.error("HybridSystemService", "h5 call phone error", e);
        }
    }
}
