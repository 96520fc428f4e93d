/*
 * Two argument-free hooks through which the engine reports a survey being shown or closed.
 */
package com.rentatix.sinan.nps.engine

internal interface EngineCallback {
    fun onShow()
    fun onClose()
}
