// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.common;

import android.text.TextUtils;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.utils.RouterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the route tables (IUriAnnotationInit services), one PathHandler per scheme://host; an
 * empty scheme or host in a registration means the default one.
 */
public class UriAnnotationHandler extends UriHandler {
    private final Map<String, PathHandler> mMap = new HashMap<>();
    private final String mDefaultScheme;
    private final String mDefaultHost;
    private boolean mInitDone = false;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = RouterUtils.toNonNullString(defaultScheme);
        mDefaultHost = RouterUtils.toNonNullString(defaultHost);
    }

    public void register(String scheme, String host, String path, Object handler, boolean exported, UriInterceptor... interceptors) {
        if (TextUtils.isEmpty(scheme)) scheme = mDefaultScheme;
        if (TextUtils.isEmpty(host)) host = mDefaultHost;
        String schemeHost = RouterUtils.schemeHost(scheme, host);
        PathHandler pathHandler = mMap.get(schemeHost);
        if (pathHandler == null) {
            pathHandler = new PathHandler();
            mMap.put(schemeHost, pathHandler);
        }
        pathHandler.register(path, handler, exported, interceptors);
    }

    public synchronized void lazyInit() {
        if (!mInitDone) {
            mInitDone = true;
            RouterComponents.loadAnnotation(this, IUriAnnotationInit.class);
        }
    }

    public PathHandler getPathHandler(UriRequest request) {
        return mMap.get(RouterUtils.schemeHost(request.getUri().getScheme(), request.getUri().getHost()));
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        lazyInit();
        return getPathHandler(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        PathHandler pathHandler = getPathHandler(request);
        if (pathHandler != null) pathHandler.handle(request, callback);
        else callback.onNext();
    }
}
