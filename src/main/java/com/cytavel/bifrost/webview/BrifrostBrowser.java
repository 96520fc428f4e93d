/*
 * Activity that shows one URL in a BifrostWebView. The URL is the "url" entry of the "extra"
 * Bundle in the launching Intent, and without it the activity finishes at once. The query
 * parameter hiddenNavBar=1 hides the top bar. The view's back callback closes the activity, and
 * resume and pause are passed on to the view.
 */
package com.cytavel.bifrost.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.bifrost.utils.NetUtils;

import java.util.Map;

public class BrifrostBrowser extends Activity {
    BifrostWebView webView;
    Bundle extraData;
    String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        extraData = intent.getBundleExtra("extra");
        String url = "";
        if(extraData != null) url = extraData.getString("url", "");
        // A missing bundle and a missing key both give "", so either one finishes before any
        // layout is set.
        if(TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.cytavel_bifrost_browser);
        webView = findViewById(R.id.bifrost_webview);
        webView.loadUrl(url);
        loadUrl = url;
        initView();
        // Callbacks are set after the load has begun. Only onBackPressed acts, and it closes the
        // activity.
        webView.setCallbacks(new BifrostWebView.BifrostWebViewCallbacks() {
            @Override
            public void onInitReady(boolean succeed) {

            }

            @Override
            public void onLoadingProgress(int progress) {

            }

            @Override
            public void onBackPressed() {
                finish();
            }
        });
    }

    /**
     * For example, a URL ending in ?hiddenNavBar=1 hides the bar, while "0", any other value or no
     * parameter leaves it shown. Any exception, including a non-String value, is ignored and the
     * bar stays visible.
     */
    private void initView() {
        try {
            Map<String, ?> urlParams = NetUtils.INSTANCE.getUrlParams(loadUrl);
            String hiddenNavbar = (String)urlParams.get("hiddenNavBar");
            if(hiddenNavbar != null && hiddenNavbar.equals("1")) {
                webView.showTitleBar(false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
}
