package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.account.UserDBAccessor;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;

import org.json.JSONObject;

/**
 * The H5 page's "User" bridge: who is logged in, and the login screen.
 */
@HybridService(name = "User")
public class HybridUserService extends BaseHybridService {

    private static final String LOGIN_ACTIVITY = "com.cytavel.userbundle.business.login.LoginActivity";

    /** Answers isLogin, and when logged in the token, user guid and mobile. */
    @HybridMethod
    public void getUserInfo(JsCallProto proto) {
        try {
            UserDBAccessor user = AccountManager.getInstance().getUserInfo();
            String token = user.getToken();
            JSONObject data = new JSONObject();
            boolean login = !TextUtils.isEmpty(token);
            data.put("isLogin", login);
            if (login) {
                data.put("token", token);
                data.put("userGuid", user.getUserGuid());
                data.put("mobile", user.getMobile());
            }
            getJsCallbackHandler().callbackOk(data, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /** Opens the login screen (by class name, the user bundle is not linked here). */
    @HybridMethod
    public void login(JsCallProto proto) {
        Activity activity = getActivity();
        if (activity == null) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, LOGIN_ACTIVITY);
        try {
            activity.startActivity(intent);
            getJsCallbackHandler().callbackOk("", proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }
}
