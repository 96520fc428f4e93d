/*
 * On every page pause, unless config disables it, hands the page to
 * RVSnapshotUtils.handleSnapshotEvent on the IO executor so the snapshot work runs off the pause
 * callback.
 */
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils;

public class SnapshotSaveExtension implements PagePausePoint {

    private static final String TAG = "AriverRes:SnapshotSaveExtension";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPagePause(Page page) {
        // Missing config falls back to "YES", and the comparison ignores case, so only an explicit
        // different value turns snapshots off.
        String result = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("mr_enable_snapshot_when_pause", "YES");
        if (!"YES".equalsIgnoreCase(result)) {
            return;
        }
        triggerSaveSnapshot(page);
    }

    @Override
    public void onFinalized() {

    }

    private void triggerSaveSnapshot(final Page page) {

        // Throwable is caught inside the task, so a failing snapshot only logs a warning and never
        // reaches the executor.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    RVSnapshotUtils.handleSnapshotEvent(page);
                } catch (Throwable e) {
                    RVLogger.w(TAG, "handleSnapshotEvent exception!", e);
                }
            }
        });
    }
}
