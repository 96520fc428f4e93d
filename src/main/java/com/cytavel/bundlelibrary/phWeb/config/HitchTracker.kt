/*
 * Sends analytics events: logEvent builds a UbtEvent from a point id and a category, adds the
 * map's entries as parameters and tracks it.
 */
package com.cytavel.bundlelibrary.phWeb.config

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

object HitchTracker {
    @JvmStatic
    fun logEvent(pointId: String, map: Map<String, String>?, categoryId: String = "hitch") {
        // An empty point id returns before any event is built, so calls that pass "" track
        // nothing.
        if(pointId.isEmpty()) return
        var ubtEvent = UbtEvent(pointId, categoryId)
        map?.let {
            for ((key, value) in it) {
                if (key != null && value != null) {
                    ubtEvent.putParam(key, value)
                }
            }
        }
        UbtTracker.getInstance().track(ubtEvent)
    }

    @JvmStatic
    fun logEmptyEvent(flag: Boolean) {
        if(flag) {
            logEvent("",null)
        } else {
            logEvent("",null)
        }
    }

    @JvmStatic
    fun logDefaultEvent() {
        logEvent("",null)
    }
}
