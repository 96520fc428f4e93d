package com.dalbelio.hybrid.mananger

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.dalbelio.hybrid.entity.HyCallEntity

/**
 * Tracks each call that a page makes into native code.
 */
object UBTManager {

    fun trackNativeCall(entity: HyCallEntity?, url: String?) {
        if (entity == null) return
        val event = UbtEvent("h5_bridge_native_call", "midware")
        event.addParam("url", url)
        event.addParam("classMap", entity.classMap)
        event.addParam("method", entity.method)
        UbtTracker.getInstance().track(event)
    }
}
