/*
 * Serves a WebView's resource requests from offline packages. Call onPageStart for each page
 * before its requests reach interceptRequest2, because onPageStart sets the page's package
 * resource and the forceH5 flag that interceptRequest2 reads. interceptRequest2 first tries a
 * direct offline stream. If that misses and the page belongs to a package, it may serve a static
 * resource through UriInputStream, optionally rewritten to a WebP CDN address. Each step is
 * reported to ListenerRegistry listeners, including the WebViewTracker this instance registers.
 */
package com.cytavel.h5offline;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.bundlelibrary.phWeb.model.WebpConfigModel;
import com.cytavel.h5offline.core.H5OfflineManager;
import com.cytavel.h5offline.core.listener.ListenerRegistry;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.download.FileUtils2;
import com.cytavel.h5offline.download.UriInputStream;
import com.cytavel.h5offline.download.WebResourceStream;
import com.cytavel.h5offline.core.vo.ResourceLocator;
import com.cytavel.h5offline.track.WebViewTracker;
import com.cytavel.publicbundle.logger.Logger2;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拦截 WebView 的请求，优先返回离线包中的资源
 */
public class WebViewInterceptor {

    /**
     * Read once at construction, so later changes to OfflineConfig2 do not affect an existing
     * interceptor.
     */
    private final boolean webpEnabled = OfflineConfig2.INSTANCE.isWebpEnabled();

    /**
     * Gates the static-resource fallback in buildOfflineResponse.
     */
    private final boolean webpAllowed = OfflineConfig2.INSTANCE.isStaticResCacheEnabled();

    private WebpConfigModel webpConfig;

    private boolean useWebp;

    private static final String ENCODING = "utf-8";

    /**
     * Volatile because it is written in onPageStart and read from the thread that calls
     * interceptRequest2.
     */
    private volatile boolean forceH5;

    private String currentUrl = "";

    private volatile WebViewTracker tracker;

    /**
     * Null when the current page URL matched no offline package, which turns off the fallback path
     * in interceptRequest2.
     */
    private volatile ResourceLocator resource;

    public ResourceLocator getResource() {
        return resource;
    }

    public WebViewInterceptor(WebView webView) {
        this(webView, false);
    }

    public WebViewInterceptor(WebView webView, boolean useWebp) {
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Only this field is cleared; the tracker already passed to ListenerRegistry is
                // not removed here.
                if(tracker != null){
                    tracker = null;
                }
            }
        });
        this.useWebp = useWebp;
        tracker = new WebViewTracker(webView);
        ListenerRegistry.getInstance().addListener(tracker, false);
        webpConfig = loadWebpConfig();
        currentUrl = webView.getUrl();
    }

    public void onPageStart(WebView view, String url) {
        Logger2.info("H5Offline", "onPageStart url=" + url);
        try {
            if (!OfflineManager.isInitialized()) {
                return;
            }
            // Reset on every page so a forceH5 flag from the previous page does not carry over.
            forceH5 = false;
            resource = H5OfflineManager.getInstance().getResourceLoader().findResource(url);
            ListenerRegistry.getInstance().notifyPageStart(view, url, resource);

            Uri uri = Uri.parse(url);
            String forceH5Pram = uri.getQueryParameter("forceH5");
            Logger2.info("H5Offline", "onPageStart forceH5=" + forceH5Pram);
            // Any non-empty value counts. Both "?forceH5=1" and "?forceH5=false" turn interception
            // off for the whole page.
            if (!TextUtils.isEmpty(forceH5Pram)) {
                forceH5 = true;
            }

        } catch (Throwable throwable) {
            Logger2.error("H5Offline", "", throwable);
        }
    }

    public void onPageFinish2(WebView view, String url) {
        Logger2.info("H5Offline", "onPageFinish() url=" + url);
        try {
            if (!OfflineManager.isInitialized()) {
                return;
            }
            ListenerRegistry.getInstance().notifyPageFinish(view, url, resource);
        } catch (Throwable throwable) {
            Logger2.error("H5Offline", "", throwable);
        }
    }

    public WebResourceResponse interceptRequest2(WebView view, String url) {
        Logger2.debug("H5Offline", "interceptRequest.start");
        boolean result = false;
        if (!OfflineManager.isInitialized()) {
            Logger2.debug("H5Offline", "interceptRequest() !HBOffline.isInit()");
            return null;
        }

        // With forceH5 set, every request goes to the network.
        if (forceH5) {
            Logger2.debug("H5Offline", "interceptRequest() forceH5 return");
            return null;
        }

        WebResourceResponse response = null;
        try {
            Uri uri = Uri.parse(url);
            String mimeType = FileUtils2.getMimeType(uri);
            ListenerRegistry.getInstance().notifyUriStart(uri);

            OfflineStream offlineStream = H5OfflineManager.getInstance().interceptUri(uri);
            if (offlineStream != null) {
                try {
                    // If opening the offline stream throws IOException, the request falls through
                    // to the package fallback below instead of failing.
                    InputStream in = offlineStream.openStream();
                    //命中离线包回调
                    ListenerRegistry.getInstance().notifyUriResolved(uri, offlineStream);
                    Logger2.debug("H5Offline", "interceptRequest.Match url=" + url);
                    return new WebResourceResponse(mimeType, ENCODING, new WebResourceStream(in));
                } catch (IOException e) {
                    Logger2.debug("H5Offline", e.getMessage());
                }
            }

            // The fallback applies only to pages that belong to a package, even though this URI
            // itself was not found offline.
            if (resource != null) {
                //没有命中离线包，回调
                ListenerRegistry.getInstance().notifyUriMatched(uri);
                response = buildOfflineResponse(uri, mimeType);
                result = response == null;

                Logger2.debug("H5Offline", "interceptRequest.OKHttp response=" + result + " uri=" + uri.toString());

                return response;
            }
        } catch (Throwable throwable) {
            Logger2.debug("H5Offline", throwable.getMessage());
            ListenerRegistry.getInstance().notifyError(url, throwable);
        }
        // Reached when nothing was served or an error was caught. Returning null lets the WebView
        // load the URL itself.
        result = resource == null;
        Logger2.debug("H5Offline", "interceptRequest.null. url=" + url + " pkg=" + result);
        return null;
    }


    private WebResourceResponse buildOfflineResponse(Uri uri, String mimeType) {

        // All three checks must pass: a supported MIME type, a URI that FileUtils2 treats as
        // offline-cacheable, and the static cache switch.
        if (FileUtils2.isMimeSupported(mimeType) && FileUtils2.isOfflineUri(uri) && webpAllowed) {
            uri = buildWebpUri2(uri);
            return new WebResourceResponse(mimeType, ENCODING,
                    new WebResourceStream(new UriInputStream(uri)));
        }
        return null;
    }

    /**
     * Parsed once in the constructor. The result can be null, and buildWebpUri2 then leaves URIs
     * unchanged.
     */
    private WebpConfigModel loadWebpConfig() {
        String configstr = OfflineConfig2.INSTANCE.getWebpConfig();
        return GsonUtils.fromJson(configstr, WebpConfigModel.class);
    }

    private Uri buildWebpUri2(final Uri uri) {
        // The rewrite needs a parsed config, the global WebP switch, and the per-instance useWebp
        // flag from the constructor.
        if (webpConfig == null || !webpEnabled || !useWebp) {
            return uri;
        }
        if (uri == null) {
            return uri;
        }

        if (webpConfig.getImageType().isEmpty()
                || webpConfig.getImageDomain().isEmpty()
                || webpConfig.getCdnParam().isEmpty()) {
            return uri;
        }

        String[] types = uri.toString().split("\\.");
        if (!webpConfig.getImageType().contains(types[types.length - 1])) {
            return uri;
        }

        if (!webpConfig.getImageDomain().contains(uri.getHost())) {
            return uri;
        }
        // The CDN parameter is appended unchanged to the end of the full URI string, including any
        // existing query.
        Uri webpUri = Uri.parse(uri.toString() + webpConfig.getCdnParam());
        Logger2.info("H5Offline", "buildWebpUri() Before=" + uri.toString() + " After=" + webpUri.toString());
        return webpUri;
    }


}
