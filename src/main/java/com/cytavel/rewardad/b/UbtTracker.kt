/*
 * Wraps the UbtClient singleton. Each function builds one kind of hiubt event from its ids, copies
 * the business-info map into it and hands it to the client. Click, expose and custom events go
 * through track, while the plain UbtEvent goes through trackEvent.
 */
package com.cytavel.rewardad.b

import com.cytavel.hiubt.UbtClient
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtEvent

object UbtTracker {

    fun trackClick(cId: String, pId: String, buttonName: String, busInfo: HashMap<String, String>) {
        val ubtEvent = ClickButtonEvent(cId, pId, buttonName)
        ubtEvent.putAllBusinessInfo(busInfo)
        UbtClient.getInstance().track(ubtEvent)
    }

    fun trackExpose(cId: String, pId: String, moduleId: String, contentId: String, busInfo: HashMap<String, String>) {
        val ubtEvent = ExposeEvent(cId, pId, moduleId, contentId, 1)
        ubtEvent.putAllBusinessInfo(busInfo)
        UbtClient.getInstance().track(ubtEvent)
    }

    fun trackCustom(eId: String, cId: String, pId: String, busInfo: HashMap<String, String>) {
        val ubtEvent = CustomUbtEvent(eId, cId)
        ubtEvent.putAllBusinessInfo(busInfo)
        // If detailProperties is null, pageId is silently dropped; unlike the other functions, pId
        // is not passed to the constructor.
        ubtEvent.detailProperties?.put("pageId", pId)
        UbtClient.getInstance().track(ubtEvent)
    }

    fun trackEvent(pointId: String, categoryId: String, busInfo: HashMap<String, String>) {
        val ubtEvent = UbtEvent(pointId, categoryId)
        // Plain events use addBusinessInfo and trackEvent instead of putAllBusinessInfo and track;
        // SessionManager.reportAll is the shown caller.
        ubtEvent.addBusinessInfo(busInfo)
        UbtClient.getInstance().trackEvent(ubtEvent)
    }
}
