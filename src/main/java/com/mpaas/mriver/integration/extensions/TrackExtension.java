/*
 * Hooks page lifecycle events into the white-screen check. On enter it stamps an MRPage with the
 * current wall-clock time. On pause it asks the WhiteScreenCheckPoint attached to that page to run
 * a DSL check. The checker's filter measures elapsed time from that stamp, so onPageEnter needs to
 * have run for a page before its pause check.
 */
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.point.DSLCheckCallback;
import com.mpaas.mriver.integration.point.WhiteScreenCheckPoint;

public class TrackExtension implements PageEnterPoint, PagePausePoint {
    private static final String TAG = "TrackExtension";

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPagePause(Page page) {
        // The check runs only for a non-null, top-level (EmbedType.NO) MRPage rendered by
        // MRRender, and only while MRTinyAppUtil.isPauseCheckDsl() allows it.
        if (page != null
                && MRTinyAppUtil.isPauseCheckDsl()
                && page.getRender() instanceof MRRender
                && page instanceof MRPage
                && page.getEmbedType() == EmbedType.NO) {
            MRRender render = (MRRender) page.getRender();
            WhiteScreenCheckPoint wcc = ExtensionPoint.as(WhiteScreenCheckPoint.class).node(page).create();
            // isFilter is true with a 300 ms delay, so pages paused soon after entry are skipped,
            // and a script that has not answered within 300 ms yields false. Tracking of any white
            // screen happens inside the checker, so this callback does nothing with the result.
            wcc.checkDSLError((MRPage) page, render.getWebView(), true, 300, new DSLCheckCallback() {
                @Override
                public void onDSLCheckFinish(boolean isError) {
                }
            });
        }
    }

    @Override
    public void onPageEnter(Page page) {
        // 记录h5页面onPageEnter时间
        if (page instanceof MRPage) {
            ((MRPage) page).setPageStartTime(System.currentTimeMillis());
        }
    }
}
