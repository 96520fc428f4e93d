/*
 * Passes JavaScript calls from a web view to native handling. A JSON string that arrives through
 * callNative is parsed on the UI thread into a HyCallEntity and handed to the HybridServiceManager
 * created in the constructor. Activity results and destruction are forwarded to that same manager.
 * One constructor takes a plain WebView; the other takes an APWebView with an H5Page and also
 * themes the activity for pages that are not tiny apps.
 */
package com.dalbelio.hybrid.control;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;
import com.dalbelio.hybrid.host.HybridHost;
import com.hello.rover.R;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.JsonUtils2;

public class HybridControl {

    private Activity activity;
    private HybridServiceManager hybridServiceManager;

    public HybridControl(Activity activity, HybridHost host,
                         WebView webView) {
        this.activity = activity;
        hybridServiceManager = new HybridServiceManager(activity, host, webView);
    }

    public HybridControl(Activity activity, HybridHost host,
                         APWebView apWebView, H5Page h5Page) {
        this.activity = activity;
        // The theme is applied only when a page is given and it is not a tiny app. A null activity
        // skips the theme, but the manager is still built with it.
        if (h5Page != null && !h5Page.isTinyApp()) {
            if (this.activity != null) {
                this.activity.setTheme(R.style.cytavel_h5_mpaas_theme);
            }
        }

        hybridServiceManager = new HybridServiceManager(activity, host, apWebView, h5Page);
    }

    /**
     * The method carries both JavascriptInterface annotations so that either web view engine can
     * expose it to page scripts.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void callNative(final String json) {
        Logger2.debug("Nebula", "callNative:" + json);
        // Platform JavaScript interface calls run off the main thread, so parsing and handling are
        // posted to the UI thread, where the manager may touch views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HyCallEntity entity = JsonUtils2.fromJson(json, HyCallEntity.class);
                hybridServiceManager.handle(entity);
            }
        });
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The owning activity has to forward its results here, because the manager has no other
        // way to receive them.
        if (null != hybridServiceManager) {
            hybridServiceManager.handleOnActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (null != hybridServiceManager) {
            hybridServiceManager.onDestroy();
        }
    }

    public Object getClass(Object o) {
        return null;
    }
}
