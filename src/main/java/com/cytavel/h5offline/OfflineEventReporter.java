package com.cytavel.h5offline;

import com.cytavel.h5offline.core.listener.EmptyListener;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.download.DebugSwitch;
import com.cytavel.h5offline.track.TrackParams;

import java.util.List;

/**
 * Debug reporter added by OfflineManager.init when preloading is on: writes each package event to
 * the debug log, beside the tracking listener that sends it.
 */
public class OfflineEventReporter extends EmptyListener {

    @Override
    public void onPkgStart(RemoteOfflineInfo info) {
        DebugSwitch.log("offline-event", TrackParams.OFFLINE_DOWNLOAD_SUCCESS_EVENT, TrackParams.buildInfoParams(info).toString());
    }

    @Override
    public void onPkgFailed(RemoteOfflineInfo info) {
        DebugSwitch.log("offline-event", TrackParams.OFFLINE_DOWNLOAD_FAILED_EVENT, TrackParams.buildInfoParams(info).toString());
    }

    @Override
    public void onPkgUpdated(RemoteOfflineInfo info) {
        DebugSwitch.log("offline-event", TrackParams.OFFLINE_DOWNLOAD_SUCCESS_EVENT, TrackParams.buildInfoParams(info).toString());
    }

    @Override
    public void onListChanged(List<OfflineResource> list) {
        if (list != null) {
            for (OfflineResource resource : list) {
                DebugSwitch.log("offline-event", TrackParams.OFFLINE_ACTIVE_SUCCESS_EVENT, TrackParams.buildResourceParams(resource).toString());
            }
        }
    }
}
