/*
 * Wraps the UbtTracker singleton with click, exposure and custom event helpers. Each helper builds
 * the event, copies in the business-info map, and tracks it.
 */
package com.cytavel.taskcenter.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent

object UbtReporter {
    /**
     * ubt click 统一上传
     */
    fun trackClick(cId: String, pId: String, buttonName: String, busInfo: HashMap<String, String>) {
        val event = ClickButtonEvent(cId, pId, buttonName)
        event.putAllBusinessInfo(busInfo)
        UbtTracker.getInstance().track(event)
    }

    /**
     * ubt 曝光统一上传
     */
    fun trackExpose(
        cId: String,
        pId: String,
        moduleId: String,
        contentId: String,
        busInfo: HashMap<String, String>
    ) {
        // The fixed 1 is passed on every exposure event, so callers cannot change it.
        val event = ExposeEvent(cId, pId, moduleId, contentId, 1)
        event.putAllBusinessInfo(busInfo)
        UbtTracker.getInstance().track(event)
    }

    fun trackCustom(eId: String, cId: String, pId: String, busInfo: HashMap<String, String>) {
        val event = CustomUbtEvent(eId, cId)
        event.putAllBusinessInfo(busInfo)
        // The page id is added only when detailProperties is non-null; otherwise it is silently
        // left out of the event.
        event.detailProperties?.put("pageId", pId)
        UbtTracker.getInstance().track(event)
    }

}
