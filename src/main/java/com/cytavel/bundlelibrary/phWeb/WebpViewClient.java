/*
 * Wraps a WebViewClient so that page events reach an optional WebPageListener, and when enabled it
 * serves matching images from their URL with a configured parameter appended, labelled as WebP.
 * The image rewrite needs a config-center flag read when the client is created, a JSON config from
 * the hitch module parsed in the constructor, and the constructor's transformEnabled argument.
 * pageFailed is reset when each page starts and set by the older error callback, and it decides
 * whether onPageFinished also reports onPageLoaded.
 */
package com.cytavel.bundlelibrary.phWeb;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.cytavel.bundlelibrary.phWeb.config.UrlStreamKt;
import com.cytavel.bundlelibrary.phWeb.model.WebpConfigModel;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.logger.Logger2;

import java.io.InputStream;

public class WebpViewClient extends WebViewClient {

    private WebPageListener listener;
    private boolean pageFailed = false;
    /**
     * Stays null when the config string is missing or fails to parse, which turns the image
     * rewrite off.
     */
    private WebpConfigModel webpConfig = null;

    /**
     * Read once per instance, so a later change in the config center does not affect clients
     * already created.
     */
    private final boolean webpEnabled = ConfigCenterManager.getInstance().getConfigTweaks().getBooleanTweak("webp_status_5_64_0", false).getValue();
    private boolean transformEnabled = true;

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
    }

    /**
     * Every call site checks for a listener first; without one the client behaves like the default
     * WebViewClient, apart from the image rewrite.
     */
    public interface WebPageListener {
        void onPageStarted2(WebView webView, String url, Bitmap favicon);
        void onPageFinished2(WebView webView, String url);
        void onPageLoaded(WebView webView, String url);
        boolean shouldOverrideUrl(String url);
        void onReceivedError3(WebView webView, int errorCode, String description, String failingUrl);
        void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error);

        void onUrlNavigating(String url);
    }

    public WebpViewClient() {
        this(true);
    }

    public WebpViewClient(boolean transformEnabled) {
        String hitch = ConfigCenterManager.getInstance().getModuleConfig("hitch").getString("webp_config_5_64_0", (String)null);
        Logger2.e("MyWebViewClient", hitch);
        // A parse failure is logged and leaves webpConfig null instead of failing construction.
        try {
            if(hitch != null) {
                webpConfig = new Gson().fromJson(hitch, WebpConfigModel.class);
            }
        } catch (Exception e) {
            Logger2.e("MyWebViewClient", "domain data error");
        }
        this.transformEnabled = transformEnabled;
    }

    public void setPageListener(WebPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        pageFailed = false;
        if (listener != null)
            listener.onPageStarted2(webView, url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger2.e("MyWebViewClient", request.getUrl().toString());
        try {
            // 开关控制
            if(webpConfig == null || !webpEnabled || !transformEnabled) {
                return super.shouldInterceptRequest(view, request);
            }
            //webp 配置参数控制
            if(webpConfig.getImageType().isEmpty()
                    || webpConfig.getImageDomain().isEmpty()
                    || webpConfig.getCdnParam().isEmpty()) {
                return super.shouldInterceptRequest(view, request);
            }
            // The extension is whatever follows the last dot in the full URL, query included. For
            // img/a.png it is "png", and for a URL with no dot it is the whole URL.
            String[] split = request.getUrl().toString().split("\\.");
            // 判断图片格式
            if(!webpConfig.getImageType().contains(split[split.length - 1])) {
                return super.shouldInterceptRequest(view, request);
            }
            // 判断域名
            if(!webpConfig.getImageDomain().contains(request.getUrl().getHost())) {
                return super.shouldInterceptRequest(view, request);
            }
            // 拼接CDN参数后以webp返回图片流
            InputStream urlStream = UrlStreamKt.openUrlStream(request.getUrl().toString() + webpConfig.getCdnParam());
            // The response always says image/webp, whatever the original extension was.
            return new WebResourceResponse("image/webp", "utf-8", urlStream);
        } catch (Exception e) {
            Logger2.e("MyWebViewClient", "png transform webp error");
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if(listener != null)
            listener.onPageFinished2(webView, url);
        // onPageLoaded fires only if no error through the older onReceivedError overload arrived
        // since the last onPageStarted; the request-based overload does not set pageFailed.
        if (!pageFailed && listener != null)
            listener.onPageLoaded(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The listener hears about the navigation first, then decides whether the WebView loads
        // it.
        if (listener != null) {
            listener.onUrlNavigating(url);
            return listener.shouldOverrideUrl(url);
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Redirects are not passed to the listener and load normally.
        if((!request.isRedirect()) && listener != null) {
            String url = request.getUrl().toString();
            listener.onUrlNavigating(url);
            return listener.shouldOverrideUrl(url);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (listener != null)
            listener.onReceivedError3(webView, errorCode, description, failingUrl);
        pageFailed = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (listener != null) {
            listener.onReceivedRequestError(view, request, error);
        }
    }


}
