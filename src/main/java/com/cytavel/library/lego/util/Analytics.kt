/*
 * Sends lego telemetry through the global engine's tracking calls. The track methods swallow any
 * exception and do nothing when no engine is set. report rethrows when logging is enabled;
 * otherwise it logs the exception and records it as a legoException event.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.EngineHolder

object Analytics {
    fun report(e: Exception) {
        if (LegoLog.isLogEnabled()) {
            // With logging on, the exception propagates to the caller instead of being tracked.
            throw e
        } else {
            reportEvent("", "", e)
        }
    }

    fun reportEvent(event: String, key: String, e: Exception) {
        LegoLog.logDefault(event, e.message)
        try {
            // The message falls back to "" because the map holds only non-null strings.
            trackEventWithCategory("legoException", "platform_lego", hashMapOf("event" to event, "key" to key, "msg" to (e.message ?: ""))
            )
        } catch (e: Exception) {
            LegoLog.logDefault("LegoLego", "上传谛听失败", e.message)
        }
    }

    /**
     * @param eventId
     * lego 谛听内容上传
     * @param businessInfo
     * 需要上传的业务相关信息
     */
    fun trackEvent(eventId: String, businessInfo: HashMap<String, String>) {
        trackEventWithCategory(eventId, "platform_lego", businessInfo)
    }

    /**
     * @param eventID
     * 事件的 id
     * @param categoryId
     * 事件的大类 id
     * @param map
     * 其他事件参数
     */
    fun trackEventWithCategory(eventID: String, categoryId: String, map: HashMap<String, String>? = null) {
        try {
            EngineHolder.engine?.trackCustomEvent(eventID, categoryId, map)
        } catch (e: Exception) {

        }
    }

    /**
     * Same pattern as trackEventWithCategory, routed to the engine's base-point and expose
     * tracking.
     */
    fun trackPoint(pointId: String, categoryId: String, map: HashMap<String, String>? = null) {
        try {
            EngineHolder.engine?.trackBasePoint(pointId, categoryId, map)
        } catch (e: Exception) {

        }
    }

    fun trackPage(categoryId: String, pageId: String, moduleId: String, map: HashMap<String, String>? = null) {
        try {
            EngineHolder.engine?.trackExpose(categoryId, pageId, moduleId, map)
        } catch (e: Exception) {

        }
    }
}
