/*
 * Builds tracking events from ids and optional business-info maps, then hands them to the
 * UbtTracker singleton. The events are page views, exposures, clicks and plain point events. Some
 * methods check ids and only log when they are missing, while reportExpose and reportClick pass
 * nullable ids straight through. The market helpers fix the category to marketCategory. Exception
 * maps go to HuskyAPM custom logs instead of the tracker.
 */
package com.cytavel.advertbundle.utils

import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtEvent

/**
 * UBT 埋点上报工具。
 */
object UbtReporter {
    /**
     * Public category values for callers to pass as categoryId; marketCategory is the one this
     * object uses itself for point and market events.
     */
    const val marketingCategory = "营销"
    const val marketCategory = "market"
    const val platformCategory = "platform"
    const val platformBusCategory = "platformbus"

    /**
     * 上报页面浏览事件。
     */
    @JvmStatic
    fun reportPageView(
        categoryId: String?,
        pageId: String?,
        map: HashMap<String, String>? = null
    ) {
        // Empty strings are rejected as well as null, and only a log line is written.
        if (categoryId.isNullOrEmpty() || pageId.isNullOrEmpty()) {
            Logger2.log("基础埋点信息不能位空！")
        } else {
            val pageViewEvent = PageViewEvent(categoryId, pageId)
            // Map entries are merged into the event as business info; a null map adds nothing.
            map?.let {
                pageViewEvent.putAllBusinessInfo(it)
            }
            dispatchEvent(pageViewEvent)
        }
    }

    /**
     * 上报曝光事件。
     */
    @JvmStatic
    fun reportExpose(
        categoryId: String?,
        pageId: String?,
        modelId: String?,
        type: String?,
        map: HashMap<String, String>? = null
    ) {
        // No checks are made here: null ids reach ExposeEvent as given, and the last argument is
        // always 1.
        val exposeEvent = ExposeEvent(categoryId, pageId, modelId, type, 1)
        map?.let {
            exposeEvent.putAllBusinessInfo(it)
        }
        dispatchEvent(exposeEvent)
    }

    /**
     * 上报点击事件。
     */
    @JvmStatic
    fun reportClick(
        categoryId: String?,
        pageId: String?,
        modelId: String?,
        map: HashMap<String, String>? = null
    ) {
        // As in reportExpose, the ids are not checked before the event is built.
        val clickEvent = ClickButtonEvent(categoryId, pageId, modelId)
        map?.let {
            clickEvent.putAllBusinessInfo(it)
        }
        dispatchEvent(clickEvent)
    }

    /**
     * 基于页面/模型对象上报曝光事件。
     */
    @JvmStatic
    fun reportModelExpose(
        page: UbtPage?,
        model: UbtModel?,
        map: HashMap<String, String>? = null
    ) {
        if (page == null || model == null) {
            Logger2.log("基础埋点信息不能位空！")
        } else {
            // modelId fills both the model id and the type argument.
            val exposeEvent = ExposeEvent(page.categoryId, page.pageId, model.modelId, model.modelId, 1)
            map?.let {
                exposeEvent.putAllBusinessInfo(it)
            }
            dispatchEvent(exposeEvent)
        }
    }

    /**
     * 使用 market 分类上报简单事件。
     */
    @JvmStatic
    fun reportPoint(
        pointId: String,
        map: HashMap<String, String>? = null
    ) {
        // Tracked directly instead of through dispatchEvent, and the map is added with
        // addBusinessInfo rather than putAllBusinessInfo.
        val ubtEvent = UbtEvent(pointId, marketCategory)
        map?.let {
            ubtEvent.addBusinessInfo(it)
        }
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 基于页面/模型对象上报点击事件。
     */
    @JvmStatic
    fun reportModelClick(
        page: UbtPage?,
        model: UbtModel?,
        map: HashMap<String, String>? = null
    ) {
        if (page == null || model == null) {
            Logger2.log("基础埋点信息不能位空！")
        } else {
            val clickEvent = ClickButtonEvent(page.categoryId, page.pageId, model.modelId)
            map?.let {
                clickEvent.putAllBusinessInfo(it)
            }
            dispatchEvent(clickEvent)
        }
    }

    /**
     * 使用自定义 categoryId 上报简单事件。
     */
    fun reportPointWithCategory(
        pointId: String,
        categoryId: String,
        map: HashMap<String, String>?
    ) {
        val ubtEvent = UbtEvent(pointId, categoryId)
        // An empty map is skipped as well as a null one.
        if (map != null && map.isNotEmpty()) {
            ubtEvent.addBusinessInfo(map)
        }
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * 上报营销页面曝光事件。
     */
    fun exposeMarket(
        pageId: String?,
        modelId: String?,
        map: HashMap<String, String>? = null
    ) {
        // Only null ids fail here; empty strings pass, which differs from reportPageView.
        if (isValidPoint(pageId, modelId)) {
            val exposeEvent = ExposeEvent(marketCategory, pageId, modelId, modelId, 1)
            map?.let {
                exposeEvent.putAllBusinessInfo(it)
            }
            dispatchEvent(exposeEvent)
        }
    }

    /**
     * 上报营销页面点击事件。
     */
    fun clickMarket(
        pageId: String?,
        modelId: String?,
        map: HashMap<String, String>? = null
    ) {
        if (isValidPoint(pageId, modelId)) {
            val clickEvent = ClickButtonEvent(marketCategory, pageId, modelId)
            map?.let {
                clickEvent.putAllBusinessInfo(it)
            }
            dispatchEvent(clickEvent)
        }
    }

    /**
     * 上报广告异常日志。
     */
    fun reportMobileAdsException(map: HashMap<String, String>? = null) {
        // Null or empty maps are dropped, so no empty custom log is saved.
        if (map.isNullOrEmpty()) return
        saveCustomLog("mobileAdsException", map)
    }

    /**
     * 调用 Husky 保存自定义日志。
     */
    private fun saveCustomLog(eventId: String, map: HashMap<String, String>? = null) {
        HuskyAPM.saveCustomLog(eventId, map)
    }

    /**
     * 校验埋点参数是否合法。
     */
    private fun isValidPoint(pageId: String?, modelId: String?): Boolean {
        // Null is the only rejected value, and the log message is the same one the other checks
        // use.
        if (pageId == null || modelId == null) {
            Logger2.log("基础埋点信息不能位空！")
            return false
        }
        return true
    }

    /**
     * 统一分发 UBT 事件。
     */
    private fun dispatchEvent(event: BaseUbtEvent) {
        // Every typed event built above reaches the tracker through this one call.
        UbtTracker.getInstance().track(event)
    }
}
