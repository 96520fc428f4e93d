/*
 * Turns package lifecycle callbacks into tracking events through the configured event tracker, and
 * leaves the other EmptyListener callbacks empty.
 */
package com.cytavel.h5offline.track;

import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.listener.EmptyListener;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.List;

/**
 * 离线包埋点
 */
public class OfflineTrackListener extends EmptyListener {

    @Override
    public void onPkgStart(RemoteOfflineInfo info) {
        // Sends the same event name and parameters as onPkgUpdated.
        OfflineManager.getConfig().getEventTracker().trackEvent(TrackParams.OFFLINE_DOWNLOAD_SUCCESS_EVENT, "", TrackParams.buildInfoParams(info));
    }

    /**
     * Reports a download-success event when a package is updated.
     */
    @Override
    public void onPkgUpdated(RemoteOfflineInfo info) {
        OfflineManager.getConfig().getEventTracker().trackEvent(TrackParams.OFFLINE_DOWNLOAD_SUCCESS_EVENT, "", TrackParams.buildInfoParams(info));
    }

    @Override
    public void onListChanged(List<OfflineResource> list) {
        // A null or empty list sends nothing. Otherwise one active-success event goes out per
        // resource, so three resources give three events.
        if (list != null && list.size() > 0) {
            for (OfflineResource resource : list) {
                OfflineManager.getConfig().getEventTracker().trackEvent(TrackParams.OFFLINE_ACTIVE_SUCCESS_EVENT, "", TrackParams.buildResourceParams(resource));
            }
        }
    }

}
