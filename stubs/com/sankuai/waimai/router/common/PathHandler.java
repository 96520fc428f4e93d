// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.Map;

/** Finds the handler registered for the request's path (paths are kept with a leading slash). */
public class PathHandler extends UriHandler {
    private final Map<String, UriHandler> mMap = new HashMap<>();
    private UriHandler mDefaultHandler;

    public void setDefaultChildHandler(UriHandler handler) {
        mDefaultHandler = handler;
    }

    public void register(String path, Object target, boolean exported, com.sankuai.waimai.router.core.UriInterceptor... interceptors) {
        if (path == null || path.length() == 0) return;
        path = com.sankuai.waimai.router.utils.RouterUtils.appendSlash(path);
        UriHandler handler = UriTargetTools.parse(target, exported, interceptors);
        if (handler != null) mMap.put(path, handler);
    }

    public boolean isRegistered(String path) {
        return mMap.containsKey(com.sankuai.waimai.router.utils.RouterUtils.appendSlash(path));
    }

    private UriHandler getChild(UriRequest request) {
        String path = request.getUri().getPath();
        if (path == null || path.length() == 0) path = "/";
        return mMap.get(com.sankuai.waimai.router.utils.RouterUtils.appendSlash(path));
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return mDefaultHandler != null || getChild(request) != null;
    }

    @Override
    protected void handleInternal(final UriRequest request, final UriCallback callback) {
        UriHandler h = getChild(request);
        if (h != null) {
            h.handle(request, new UriCallback() {
                @Override
                public void onNext() {
                    handleByDefault(request, callback);
                }

                @Override
                public void onComplete(int resultCode) {
                    callback.onComplete(resultCode);
                }
            });
        } else {
            handleByDefault(request, callback);
        }
    }

    private void handleByDefault(UriRequest request, UriCallback callback) {
        if (mDefaultHandler != null) mDefaultHandler.handle(request, callback);
        else callback.onNext();
    }

    int size() {
        return mMap.size();
    }
}
