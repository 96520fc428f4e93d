/*
 * Extends WebFragment so that pages can be served through a WebViewInterceptor, via a
 * WebViewClient that is created once and cached. The "mode" argument (default 0) decides whether
 * page events and resource requests go to the interceptor; any other mode leaves the base client
 * behaviour unchanged. When the settings are set up, the fragment copies the PageEventListener
 * held by BaseWebFragment into the new client by reflection and installs that client on the
 * WebView. The fragment's arguments record that the offline client was created.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.BaseWebFragment;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.client.WebViewClientImpl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class OfflineWebFragment extends WebFragment {

    /**
     * Argument key that is set to 1 once the offline client has been created.
     */
    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";
    private static final String TAG = "OfflineWebFragment";
    /**
     * Null until the first provideWebViewClient call; after that, every call returns this same
     * instance.
     */
    WebViewClientImpl myWebViewClient;

    /**
     * Lazily creates the client once. The status flag is written only on that first creation and
     * only when arguments exist.
     */
    @Override
    protected WebViewClientImpl provideWebViewClient() {
        if (myWebViewClient == null) {
            myWebViewClient = createWebViewClient();
            if (getArguments() != null) {
                getArguments().putInt(KEY_OFFLINE_STATUS, 1);
            }
        }
        return myWebViewClient;
    }

    private WebViewClientImpl createWebViewClient() {
        // Assumes the fragment has arguments. A missing "mode" key falls back to 0, which turns on
        // the offline hooks.
        int mode = getArguments().getInt("mode", 0);
        // The interceptor is bound to the WebView that exists now, so the WebView must already
        // have been created.
        WebView webView = getWebView();
        WebViewInterceptor bridge = new WebViewInterceptor(webView);
        return new OfflineWebViewClient(bridge, mode);
    }

    /**
     * If the client already exists when this runs (for example, because super.initWebSetting asked
     * for it), the whole block is skipped, including setWebViewClient.
     */
    @Override
    protected void initWebSetting() {
        super.initWebSetting();
        if (myWebViewClient == null) {
            WebViewClientImpl client = provideWebViewClient();
            try {
                // Reflection reads a listener from a field declared on BaseWebFragment, so the new
                // client gets the same page callbacks as the base fragment's.
                Field[] fields = BaseWebFragment.class.getDeclaredFields();
                for (Field f : fields) {
                    // Types are compared exactly, so a field declared as a subtype of
                    // PageEventListener would not match.
                    if (f.getType() == WebViewClientImpl.PageEventListener.class) {
                        f.setAccessible(true);
                        WebViewClientImpl.PageEventListener listener = (WebViewClientImpl.PageEventListener) f.get(OfflineWebFragment.this);
                        if (listener != null) {
                            client.setPageListener(listener);
                        }
                        // Stops at the first field of that type, even when its value is null.
                        break;
                    }
                }
            } catch (Throwable throwable) {
                // A reflection failure only logs a warning; the client is still installed below,
                // just without a page listener.
                Log.w(TAG, "获取clientListener失败");
            }
            getWebView().setWebViewClient(client);
        }
    }

    /**
     * With mode 0, page events and resource requests go to the interceptor; any other mode behaves
     * like the plain WebViewClientImpl.
     */
    static class OfflineWebViewClient extends WebViewClientImpl {
        private final int mode;
        private final WebViewInterceptor bridge;

        public OfflineWebViewClient(WebViewInterceptor offlineBridge, int mode) {
            this.mode = mode;
            this.bridge = offlineBridge;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The interceptor is told after the base handler, so base page-start handling always
            // runs first.
            if (mode == 0) {
                bridge.onPageStart(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Anything thrown by the base handler or the interceptor is printed and swallowed, so
            // page-finish errors never reach the WebView.
            try {
                super.onPageFinished(view, url);
                if (mode == 0) {
                    bridge.onPageFinish2(view, url);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * The interceptor's response is returned with CORS headers. A null response or any
         * exception falls through to super, so for example an uncached URL loads from the network
         * as normal.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (mode == 0) {
                try {
                    WebResourceResponse response = bridge.interceptRequest2(view, url);
                    if (response != null) {
                        // setResponseHeaders exists only from API 21, so on older devices the
                        // response is returned with the headers it already has.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            response.setResponseHeaders(corsHeaders());
                        }
                        return response;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * This overload is only called on API 21 and above, so no version check is needed. Its
         * headers replace any the interceptor set rather than merging with them.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mode == 0) {
                try {
                    String url = request.getUrl().toString();
                    WebResourceResponse response = bridge.interceptRequest2(view, url);
                    if (response != null) {
                        response.setResponseHeaders(corsHeaders());
                        return response;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Returns a new map on each call, holding four fixed CORS headers.
         */
        private Map<String, String> corsHeaders() {
            Map<String, String> corsHeaders = new HashMap<>();
            corsHeaders.put("Access-Control-Allow-Origin", "*");
            corsHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
            corsHeaders.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
            corsHeaders.put("Access-Control-Allow-Credentials", "true");
            return corsHeaders;
        }
    }
}
