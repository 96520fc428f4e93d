package com.cytavel.h5offline.core.listener;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;

import java.util.List;

/**
 * Implements every OfflineListener callback as a no-op, so none of them react to any page,
 * package, URI or error event. It can be registered wherever a listener is needed but no reaction
 * is wanted. It can also be extended so a subclass overrides only the few callbacks it needs while
 * all the others stay empty.
 */
public class EmptyListener implements OfflineListener {
    @Override public void onPageStart(WebView view, String url, ResourceLocator locator) { }
    @Override public void onPageFinish(WebView view, String url, ResourceLocator locator) { }
    @Override public void onPkgStart(RemoteOfflineInfo info) { }
    @Override public void onPkgFailed(RemoteOfflineInfo info) { }
    @Override public void onPkgUpdated(RemoteOfflineInfo info) { }
    @Override public void onPkgFinished(RemoteOfflineInfo info, boolean isDiff) { }
    @Override public void onListChanged(List<OfflineResource> activeOfflineInfoList) { }
    @Override public void onPkgProgress(String routeId, ResourceLocator locator, int progress) { }
    @Override public void onUriMatched(Uri uri) { }
    @Override public void onUriStart(Uri uri) { }
    @Override public void onUriEnd(Uri uri) { }
    @Override public void onUriError(Uri uri) { }
    @Override public void onUriResolved(Uri uri, OfflineStream result) { }
    @Override public void onError(String errMsg, Throwable e) { }
}
