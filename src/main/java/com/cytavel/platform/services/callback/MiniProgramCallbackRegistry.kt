package com.cytavel.platform.services.callback

import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The callbacks waiting for a mini program to return; each is added once.
 */
object MiniProgramCallbackRegistry {

    private val callbacks = CopyOnWriteArrayList<MiniProgramCallback>()

    fun addCallback(callback: MiniProgramCallback?) {
        if (callback != null) {
            callbacks.addIfAbsent(callback)
        }
    }

    fun removeCallback(callback: MiniProgramCallback?) {
        if (callback != null) {
            callbacks.remove(callback)
        }
    }

    /** Passes the message a mini program sent back to every waiting callback. */
    fun dispatchResult(extMsg: String?) {
        for (callback in callbacks) {
            callback.onMiniProgramResult(extMsg)
        }
    }
}
