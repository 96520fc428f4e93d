/*
 * Callbacks for module drawing: start, end and exceptions, plus retry, cancel, reset and finish
 * events.
 */
package com.cytavel.library.lego.engine.support

interface ModuleDrawListener {
    fun onDrawStart()

    fun onDrawException(exception: Exception)

    fun markModuleDrawException(exception: Exception, description:String = "")

    fun onDrawEnd()

    fun onRetry()

    fun onCancel()

    fun onReset()

    fun onFinish()
}
