package com.dalbelio.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The web view as hybrid services see it: a plain WebView or an mPaaS page, behind one face.
 */
public interface IWebView {

    boolean canGoBack();

    boolean canGoForward();

    boolean canGoBackOrForward(int steps);

    void goBack();

    void goForward();

    void goBackOrForward(int steps);

    String getUrl();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headerMap);

    void reload();

    void addJavascriptInterface(Object object, String interfaceName);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void removeJavascriptInterface(String interfaceName);

    String getOriginalUrl();

    void showTitleView(boolean isShow);

    void setStatusBar(String statusBarColors, boolean isDarkMode, boolean isShowStatusBar);

    String getTitle();

    String getSubTitle();

    int getProgress();

    void setBackgroundColor(String backgroundColor);

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void showCloseButton(boolean show);

    void showBackButton(boolean show);

    void showBackHome(boolean show);

    void showTitleLoading(boolean show);

    void showOptionMenu(boolean show);

    void setOptionMenu(JSONObject menu);

    void setOptionMenu(JSONObject menu, Runnable clickListener);

    void showLoadingView(boolean show, String content);

    void startH5Url(String url, Bundle bundle);

    void startH5App(String appId, Bundle bundle);

    void setResult(int resultCode, Intent data);

    void finish();

    boolean isAPWebView();

    WebView getWebkitWebView();

    long getLoadStartTimes();

    long getInWebViewTimes();

    void checkLoadH5Time(Long reportCountId);

    void whiteCheckJsCall(String callbackId, String callJsFunction);

    Bundle getStartParams();
}
