/*
 * Starts a download of all offline packages through H5OfflineManager's updater. The action-queue
 * callback does this only while UpdateSwitch is on, and UpdateSwitch.updateIfEnabled calls it
 * directly while the switch is off. Updated packages are only logged by name, and errors are
 * printed. Each request also passes a fresh OfflineListener to ListenerRegistry, and every method
 * of that listener is empty.
 */
package com.cytavel.h5offline.update;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.h5offline.core.H5OfflineManager;
import com.cytavel.h5offline.core.OfflineUpdater;
import com.cytavel.h5offline.core.listener.ListenerRegistry;
import com.cytavel.h5offline.core.listener.OfflineListener;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;
import com.cytavel.publicbundle.logger.Logger2;

import java.util.List;

public class OfflineUpdateTask implements ActionQueueListener {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        Logger2.info("H5Offline", "updateOfflinePkg() asyncUpdateConfiguration");
        // When the switch is off, the queue callback does nothing, and downloads are left to
        // UpdateSwitch.updateIfEnabled.
        if (!UpdateSwitch.isEnabled()) {
            return;
        }
        requestAllOfflinePackageDownload();
    }

    /**
     * Package-private so UpdateSwitch in the same package can call it without going through the
     * queue.
     */
    void requestAllOfflinePackageDownload() {
        Logger2.info("H5Offline", "requestAllOfflinePackageDownload");
        H5OfflineManager.getInstance().getUpdater().requestDownload(new OfflineUpdater.UpdateListener() {
            @Override
            public void onUpdated(List<RemoteOfflineInfo> list) {
                // A null or empty result means nothing was updated, so nothing is logged.
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (RemoteOfflineInfo offlineInfo : list) {
                    Logger2.info("H5Offline", "updateOfflinePkg() onSuccess:" + offlineInfo.getH5Name());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Registered on every call, so repeated requests hand ListenerRegistry one more no-op
        // listener each time.
        ListenerRegistry.getInstance().addListener(new OfflineListener() {
            @Override
            public void onPkgStart(RemoteOfflineInfo info) {

            }

            @Override
            public void onPkgProgress(String pkgName, ResourceLocator resourceLocator, int percentage) {

            }

            @Override
            public void onPkgFailed(RemoteOfflineInfo info) {

            }

            @Override
            public void onPkgFinished(RemoteOfflineInfo info, boolean isContainFiles) {

            }

            @Override
            public void onListChanged(List<OfflineResource> list) {
            }

            @Override
            public void onPkgUpdated(RemoteOfflineInfo remoteOfflineInfo) {
            }

            @Override
            public void onPageStart(WebView webView, String s, ResourceLocator resourceLocator) {

            }

            @Override
            public void onUriMatched(Uri uri) {

            }

            @Override
            public void onError(String s, Throwable throwable) {

            }

            @Override
            public void onPageFinish(WebView view, String url, ResourceLocator resourceLocator) {

            }

            @Override
            public void onUriStart(Uri uri) {

            }

            @Override
            public void onUriEnd(Uri uri) {

            }

            @Override
            public void onUriError(Uri uri) {

            }

            @Override
            public void onUriResolved(Uri uri, OfflineStream stream) {

            }
        }, false);
    }
}
