/*
 * Exposes two calls that web pages reach through the hybrid bridge under "business/thirdAuth".
 * user_handleThirdAuth reads a platform from the call's JSON model, registers a receiver for the
 * auth-result broadcast, and launches UserThirdAuthBridgeActivity with a "/user/thirdAuthBridge"
 * data URI. The page's callback is answered later, when the receiver reports a result, and the
 * receiver is then unregistered and the field cleared. user_fetchThirdAuthStatus asks the routed
 * ThirdAuthProvider for auth info and relays code, message and info to the page. The receiver
 * field is the class's one piece of shared state.
 */
package com.cytavel.userbundle.business.ThirdAuth.bridge;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.ReceiverUtils;
import com.cytavel.router.Router;
import com.cytavel.user.service.services.thirdauth.ThirdAuthProvider;
import com.cytavel.user.service.services.thirdauth.callback.ResultCallback;
import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo;
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthBridgeActivity;
import com.cytavel.userbundle.business.ThirdAuth.receiver.UserThirdAuthReceiver;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 第三方认证hybrid service
 */
@HybridService(name = "business/thirdAuth")
public class UserThirdAuthHybridService extends BaseHybridService {

    /**
     * Set by the first auth call that registers it; while it stays non-null, later calls skip
     * registration and reuse it, so its listener still answers the callback id captured from that
     * first call.
     */
    private UserThirdAuthReceiver receiver = null;

    /**
     * 第三方认证
     */
    @HybridMethod
    public void user_handleThirdAuth(final JsCallProto call) {
        if (null == call) {
            return;
        }

        // Any exception, including a malformed model string, is printed here and fails the call
        // without a payload.
        try {
            JSONObject jsonObject = new JSONObject(call.getModel());
            String platform = jsonObject.optString("platform");
            String redirectUrl = jsonObject.optString("redirectUrl");
            if (TextUtils.isEmpty(platform)) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("code", -1);
                errorObject.put("message", "params error");
                getJsCallbackHandler().callbackFail(errorObject, "params error", call.getCallbackId());
                return;
            }

            // Only redirectUrl is URI-encoded and platform is inserted as given; for example
            // redirectUrl "a/b?x=1" becomes "a%2Fb%3Fx%3D1", and an empty redirectUrl leaves the
            // parameter with no value.
            String path = "/user/thirdAuthBridge?platform=" + platform + "&redirectUrl=" + (TextUtils.isEmpty(redirectUrl) ? "" : Uri.encode(redirectUrl));
            if (null == receiver) {
                receiver = new UserThirdAuthReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(UserThirdAuthReceiver.ACTION_THIRD_AUTH_RESULT);
                ReceiverUtils.registerWithPermission(getActivity(), receiver, intentFilter);
                // Both callbacks answer the page first, then unregister and null the field, so the
                // next auth call registers a fresh receiver bound to its own callback id.
                receiver.setResultListener(new UserThirdAuthReceiver.ResultListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        getJsCallbackHandler().callbackOk(data, call.getCallbackId());

                        if (null != receiver && null != getActivity()) {
                            getActivity().unregisterReceiver(receiver);
                        }
                        receiver = null;
                    }

                    @Override
                    public void onFailure(JSONObject data) {
                        // The data may be null, and a missing or empty message falls back to "auth
                        // fail".
                        String message = data != null ? data.optString("message") : "";
                        getJsCallbackHandler().callbackFail(data, TextUtils.isEmpty(message) ? "auth fail" : message, call.getCallbackId());

                        if (null != receiver && null != getActivity()) {
                            getActivity().unregisterReceiver(receiver);
                        }
                        receiver = null;
                    }
                });
            }

            // The platform travels twice: as an extra and in the query of the data URI.
            Intent intent = new Intent(getActivity(), UserThirdAuthBridgeActivity.class);
            intent.putExtra("platform", platform);
            intent.setData(Uri.parse(path));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }

    /**
     * 获取第三方认证信息
     */
    @HybridMethod
    public void user_fetchThirdAuthStatus(final JsCallProto call) {
        try {
            // Without a routed provider the call fails with no payload before the model is even
            // parsed.
            ThirdAuthProvider provider = Router.getService(ThirdAuthProvider.class);
            if (null == provider) {
                getJsCallbackHandler().callbackFail(call.getCallbackId());
                return;
            }

            JSONObject jsonObject = new JSONObject(call.getModel());
            // Declared final so onResult can reuse it; past the validation below it is still
            // empty, so provider failures send an empty object.
            final JSONObject errorObject = new JSONObject();
            String platform = jsonObject.optString("platform");
            if (TextUtils.isEmpty(platform)) {
                errorObject.put("code", -1);
                errorObject.put("message", "params error");
                getJsCallbackHandler().callbackFail(errorObject, "params error", call.getCallbackId());
                return;
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("platform", platform);
            params.put("getAuthResult", true);
            provider.getThirdAuthInfo(getActivity(), params, new ResultCallback() {
                @Override
                public void onResult(String message) {
                    // Any plain onResult from the provider is reported to the page as a failure.
                    getJsCallbackHandler().callbackFail(errorObject, TextUtils.isEmpty(message) ? "auth fail" : message, call.getCallbackId());
                }

                @Override
                public void onAuthInfo(Integer code, String message, UserThirdAuthInfo info) {
                    super.onAuthInfo(code, message, info);

                    JSONObject data = new JSONObject();

                    // putOpt skips null values, so a null code or message is simply omitted; if
                    // building still throws, the catch sends whatever fields were set, for example
                    // code and message without authInfo, still as success.
                    try {
                        data.putOpt("code", code);
                        data.putOpt("message", message);
                        if (null != info) {
                            data.putOpt("authInfo", JsonUtils2.toJson(info));
                        }
                        getJsCallbackHandler().callbackOk(data, call.getCallbackId());
                    } catch (Exception ignored) {
                        getJsCallbackHandler().callbackOk(data, call.getCallbackId());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(call.getCallbackId());
        }
    }
}
