/*
 * Turns resource engine callbacks into RVResourceModel events for ResourceManager. Request start,
 * response and load finish each build a model tagged "start", "response" or "finish", with the
 * page URI as the grouping key. intercept passes the resource itself, so its byte length can later
 * fill in a finish event's missing size. Every callback does nothing while tools are not running.
 */
package com.alibaba.ariver.tools.extension;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourceFinishLoadPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourceReceivedResponsePoint;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.core.manager.ResourceManager;
import com.alibaba.ariver.tools.message.RVResourceModel;

import java.util.Map;

public class RVToolsResourceInterceptExtension implements PageStartedPoint, ResourceFinishLoadPoint, ResourceInterceptPoint, ResourceInterceptRequestPoint, ResourceReceivedResponsePoint {
    @Override
    public Resource intercept(Resource paramResource)
    {
        // Returns null on every path; the method only records the resource with ResourceManager.
        if (!RVTools.hasRun()) {
            return null;
        }

        if (paramResource != null) {
            RVLogger.d("RVTools_RVToolsResourceInterceptExtension", "intercept: " + paramResource.getUrl());
        }

        ResourceManager.getInstance().onResourceIntercept(paramResource);
        paramResource.getUrl();
        return null;
    }

    /**
     * True for a non-empty URL that starts with one of the four listed appx or appx-ng script
     * prefixes.
     */
    private boolean isHandleInject(String paramString) {
        return (!TextUtils.isEmpty(paramString)) && ((paramString.startsWith("https://appx/af-appx.min.js")) ||
                (paramString.startsWith("https://appx-ng/af-appx.min.js")) ||
                (paramString.startsWith("https://appx/web-view.min.js")) ||
                (paramString.startsWith("https://appx-ng/web-view.min.js")));
    }

    @Override
    public void onStarted(String paramString)
    {
        RVLogger.d("RVTools_RVToolsResourceInterceptExtension", "onStarted: ".concat(String.valueOf(paramString)));
    }

    @Override
    public void onFinalized() {}
    @Override
    public void onInitialized() {}

    @Override
    public void onResourceFinishLoad(Page paramPage, String paramString, long paramLong1, long paramLong2) {
        if (!RVTools.hasRun()) {
            return;
        }
        // paramLong1 is the size and paramLong2 the time. A size of zero lets onResourceFinish
        // substitute the intercepted length.
        RVResourceModel model = new RVResourceModel.Builder().stage("finish").pageUrl(paramPage.getPageURI()).url(paramString).time(paramLong2).size(paramLong1).build();
        ResourceManager.getInstance().onResourceFinish(model);
    }

    @Override
    public void shouldInterceptRequest(Page paramPage, String paramString1, String paramString2, Map<String, String> paramMap, long paramLong) {
        if (!RVTools.hasRun()) {
            return;
        }
        // Start events carry the method and request headers, but no size or status.
        RVResourceModel model = new RVResourceModel.Builder().stage("start").pageUrl(paramPage.getPageURI()).url(paramString1).time(paramLong).method(paramString2).headers(paramMap).build();
        ResourceManager.getInstance().onResourceStart(model);
    }

    @Override
    public void onResourceResponse(Page paramPage, String paramString, int paramInt, Map<String, String> paramMap, long paramLong) {
        if (!RVTools.hasRun()) {
            return;
        }
        // Response events add the status code and response headers, still without a size.
        RVResourceModel model = new RVResourceModel.Builder().stage("response").pageUrl(paramPage.getPageURI()).url(paramString).time(paramLong).statusCode(paramInt).headers(paramMap).build();
        ResourceManager.getInstance().onResourceResponse(model);
    }

    private static final String LOG_TAG = "RVTools_RVToolsResourceInterceptExtension";
    private static final boolean ENABLE_INJECT_JS = false;
}
