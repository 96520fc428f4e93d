/*
 * Bridge service registered as Third. It republishes the parent's third-party methods by
 * overriding each one with @HybridMethod and calling super, and it adds its own openThirdWeb.
 * Every override except openThirdWeb only delegates, so their behaviour lives in
 * HybridThirdService. openThirdWeb reads a url from the call model. It then opens that url either
 * through the URL router in a new task or in WebThirdHttpActivity, depending on the kind of web
 * view hosting the call.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.content.Intent;

import cn.jpush.android.helper.Logger;

import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;

import org.json.JSONObject;

@HybridService(name = "Third")
public class HybridThirdServiceV2 extends HybridThirdService {

    /**
     * Request code passed to startActivityForResult when the page opens in WebThirdHttpActivity.
     */
    private static final int REQUEST_OPEN_THIRD_WEB = 41001;

    @HybridMethod
    @Override
    public void getTokenAndKey(JsCallProto jsCallProto) {
        super.getTokenAndKey(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setPageTitle(JsCallProto jsCallProto) {
        super.setPageTitle(jsCallProto);
    }

    /**
     * Takes no call proto, so this method has no callback id to reply on.
     */
    @HybridMethod
    @Override
    public void goBack() {
        super.goBack();
    }

    @HybridMethod
    @Override
    public void getDeviceInfo(JsCallProto jsCallProto) {
        super.getDeviceInfo(jsCallProto);
    }

    @HybridMethod
    @Override
    public void savePicture(JsCallProto jsCallProto) {
        super.savePicture(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getCityInfo(JsCallProto jsCallProto) {
        super.getCityInfo(jsCallProto);
    }

    @HybridMethod
    @Override
    public void call(JsCallProto jsCallProto) {
        super.call(jsCallProto);
    }

    /**
     * Like goBack, this takes no call proto and simply delegates to the parent.
     */
    @HybridMethod
    @Override
    public void closeWebView() {
        super.closeWebView();
    }

    @HybridMethod
    @Override
    public void checkPermission(JsCallProto jsCallProto) {
        super.checkPermission(jsCallProto);
    }

    @HybridMethod
    @Override
    public void showNaviBar(JsCallProto jsCallProto) {
        super.showNaviBar(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setStatusBar(JsCallProto jsCallProto) {
        super.setStatusBar(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setStatusBarColor(JsCallProto jsCallProto) {
        super.setStatusBarColor(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getAppVersion(JsCallProto jsCallProto) {
        super.getAppVersion(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getWXPayAppId(JsCallProto jsCallProto) {
        super.getWXPayAppId(jsCallProto);
    }

    @HybridMethod
    @Override
    public void arouseThirdPayModule(JsCallProto jsCallProto) {
        super.arouseThirdPayModule(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getAuthCode(JsCallProto jsCallProto) {
        super.getAuthCode(jsCallProto);
    }

    @HybridMethod
    @Override
    public void fz_getAuthCode(JsCallProto jsCallProto) {
        super.fz_getAuthCode(jsCallProto);
    }

    @HybridMethod
    @Override
    public void fz_openUrl(JsCallProto jsCallProto) {
        super.fz_openUrl(jsCallProto);
    }

    @HybridMethod
    @Override
    public void fz_isLogin(JsCallProto jsCallProto) {
        super.fz_isLogin(jsCallProto);
    }

    @HybridMethod
    @Override
    public void isOpenNotification(JsCallProto jsCallProto) {
        super.isOpenNotification(jsCallProto);
    }

    @HybridMethod
    @Override
    public void openThirdWeb(JsCallProto jsCallProto) {
        // Failures here are only traced. No failure reply is sent, and the normal path sends no
        // success reply either.
        try {
            Logger.d("Nebula","HybridThirdServiceV2.openThirdWeb");

            JSONObject object = new JSONObject(jsCallProto.getModel());
            // optString with a default yields an empty string when url is absent, and that empty
            // url is still passed on to whichever opener runs.
            String url = object.optString("url", "");
            // An APWebView host routes the url through UrlRouter with FLAG_ACTIVITY_NEW_TASK. Any
            // other host starts WebThirdHttpActivity for a result, with the url and showTopbar set
            // to true.
            if(getWebView().isAPWebView()){
                UrlRouter.with(getActivity()).url(url).flags(Intent.FLAG_ACTIVITY_NEW_TASK).open();
            } else {
                Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("showTopbar", true);
                startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
            }
        } catch (Exception e) {
            traceException(e, "openThirdWeb");
        }

    }

}
