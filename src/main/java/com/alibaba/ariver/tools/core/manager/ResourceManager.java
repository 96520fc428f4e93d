/*
 * Collects resource-loading events for each page and sends them to the tools server as RESOURCE
 * messages. Interception records each resource's byte length under a normalized URL. Start,
 * response and finish events are buffered in a map keyed by page URL. A finish event with zero
 * size takes the recorded length and is marked local. flushAllTasks copies each page's list,
 * schedules one IO-thread upload per page and clears the buffer, so events leave only after a
 * flush. Each public entry point returns at once unless RVTools.hasRun() is true.
 */
package com.alibaba.ariver.tools.core.manager;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.biz.RVToolsUrlHelper;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.RVResourceModel;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 资源管理类
 */
public final class ResourceManager
implements IRVToolResource
{
    /**
     * Lazily created in getInstance. The constructor is private, so getInstance is the way callers
     * obtain the manager.
     */
    private static ResourceManager instance;
    /**
     * Buffered models keyed by page URL, each list in arrival order. addModel and flushAllTasks
     * guard it by synchronizing on the map itself.
     */
    private final Map<String, List<RVResourceModel>> pendingModels = new HashMap<>();

    // intercepted resource sizes, keyed by normalized url
    private Map<String, Integer> resourceSizes = new HashMap<>();

    private ResourceManager() {
    }

    public static ResourceManager getInstance()
    {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    @Override
    public final void onResourceStart(RVResourceModel paramRVResourceModel)
    {
        if (!RVTools.hasRun()) {
            return;
        }
        addModel(paramRVResourceModel);
    }

    @Override
    public final void onResourceResponse(RVResourceModel paramRVResourceModel)
    {
        if (!RVTools.hasRun()) {
            return;
        }
        addModel(paramRVResourceModel);
    }

    @Override
    public final void onResourceFinish(RVResourceModel paramRVResourceModel)
    {
        if (!RVTools.hasRun()) {
            return;
        }
        // Uses the same normalization as onResourceIntercept, so an intercepted URL and its finish
        // event meet on one key. For example, a normalized URL containing /ng/index and appx-ng
        // becomes /index and appx.
        String key = RVToolsUrlHelper.normalizeUrl(paramRVResourceModel.getUrl()).replace("/ng/index", "/index").replace("appx-ng", "appx");
        // Fills in a size only when the engine reported zero; a nonzero reported size is kept.
        if (paramRVResourceModel.getSize() == 0L && resourceSizes.get(key) != null) {
            paramRVResourceModel.setSize(resourceSizes.get(key).intValue());
            paramRVResourceModel.setLocal(true);
        }
        RVLogger.d("RVTools_RVToolResourceManager", "onResourceFinish: " + paramRVResourceModel.toString());
        addModel(paramRVResourceModel);
        // Logged after buffering: a local-resource URL still at size zero had no intercepted
        // length to match.
        if (RVToolsUrlHelper.isLocalResourceUrl(paramRVResourceModel.getUrl()) && paramRVResourceModel.getSize() == 0L) {
            RVLogger.e("RVTools_RVToolResourceManager",
                    "未映射到本地资源 onResourceResponse: " + paramRVResourceModel.toString());
        }
    }

    @Override
    public final void onResourceIntercept(Resource paramResource) {
        if (!RVTools.hasRun()) {
            return;
        }
        RVLogger.d("RVTools_RVToolResourceManager", "onResourceIntercept: url=" + paramResource.getUrl());
        String key = RVToolsUrlHelper.normalizeUrl(paramResource.getUrl()).replace("/ng/index", "/index").replace("appx-ng", "appx");
        // A later intercept of the same key overwrites the earlier length.
        resourceSizes.put(key, paramResource.getBytes().length);
    }

    /**
     * Groups a model under its page URL. Null models are ignored, and models with an empty page
     * URL cannot be grouped, so they are logged and dropped.
     */
    private void addModel(RVResourceModel paramRVResourceModel)
    {
        String str;
        if (paramRVResourceModel == null) {
            return;
        }

        str = paramRVResourceModel.getPageUrl();

        if (TextUtils.isEmpty(str)) {
            RVLogger.e("RVTools_RVToolResourceManager", "pageUrl为空: " + paramRVResourceModel
                    .toString());
            return;
        }

        synchronized (this.pendingModels) {
            // The first event for a page creates its list.
            if (this.pendingModels.get(str) == null) {
                this.pendingModels.put(str, new ArrayList());
            }
            ((List)this.pendingModels.get(str)).add(paramRVResourceModel);
        }
    }

    public final void flushAllTasks()
    {
        if (!RVTools.hasRun()) {
            return;
        }

        RVLogger.d("RVTools_RVToolResourceManager", "flushAllTasks");
        synchronized (this.pendingModels) {
            for (final Map.Entry entry : this.pendingModels.entrySet()) {
                // Each task gets its own copy of the list, because the map is cleared right after
                // scheduling, before the IO tasks run.
                final List models = new ArrayList();
                models.addAll((List)entry.getValue());
                ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable()
                {
                    @Override
                    public final void run() {
                        ResourceManager.uploadResources((String)entry
                                .getKey(), models);
                    }
                });
            }
            // Clearing inside the lock means an event added during a flush either joins this
            // snapshot or waits for the next flush.
            this.pendingModels.clear();
        }
    }

    /**
     * Runs on an IO thread. In offline mode the snapshot is dropped, not re-buffered. Each model
     * goes through fastjson serialization and parsing to become a plain JSONObject in the array.
     */
    private static void uploadResources(String paramString, List<RVResourceModel> paramList)
    {
        RVToolsManager localRVToolsManager = RVProxy.get(RVToolsManager.class);
        if (!localRVToolsManager.getContext().isOnline()) {
            RVLogger.d("RVTools_RVToolResourceManager", "offline mode, not upload");
            return;
        }

        JSONArray localJSONArray = new JSONArray();
        Iterator localIterator = paramList.iterator();

        while (localIterator.hasNext()) {
            localJSONArray.add(JSONObject.parseObject(JSONObject.toJSONString((RVResourceModel)localIterator.next())));
        }

        JSONObject localJSONObject = new JSONObject();
        // Hash-routed page URLs are keyed by their hash part; any other page URL is keyed by its
        // normalized form.
        if (RVToolsUrlHelper.isHashUrl(paramString)) {
            localJSONObject.put(UrlUtils.getHash(paramString), localJSONArray);
        }
        else {
            localJSONObject.put(RVToolsUrlHelper.normalizeUrl(paramString), localJSONArray);
        }
        ToolsMessage localMessage = ToolsMessage.create(MessageType.RESOURCE, localJSONObject);
        RVLogger.d("RVTools_RVToolResourceManager", "resource request: " + localMessage.toJsonString());
        localRVToolsManager.dispatchOperationMessage(localMessage);
    }
}
