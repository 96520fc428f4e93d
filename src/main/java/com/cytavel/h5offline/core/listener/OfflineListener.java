/*
 * Declares the callbacks that ListenerRegistry delivers for WebView page loads, for package
 * download and patch outcomes, for changes to the active package list, and for each URI handled
 * offline, plus a general error hook.
 */
package com.cytavel.h5offline.core.listener;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;

import java.util.List;

public interface OfflineListener {
    void onPageStart(WebView view, String url, ResourceLocator locator);
    void onPageFinish(WebView view, String url, ResourceLocator offlineInfo);
    void onPkgStart(RemoteOfflineInfo info);
    void onPkgFailed(RemoteOfflineInfo info);
    void onPkgUpdated(RemoteOfflineInfo info);
    /**
     * isDiff is true when OfflineDownloader applied a patch successfully and false when the patch
     * could not be applied.
     */
    void onPkgFinished(RemoteOfflineInfo info, boolean isDiff);
    void onPkgProgress(String routeId, ResourceLocator locator, int progress);
    void onListChanged(List<OfflineResource> activeOfflineInfoList);
    void onUriMatched(Uri uri);
    void onUriResolved(Uri uri, OfflineStream result);
    void onUriStart(Uri uri);
    void onUriEnd(Uri uri);
    void onUriError(Uri uri);
    void onError(String errMsg, Throwable e);
}
