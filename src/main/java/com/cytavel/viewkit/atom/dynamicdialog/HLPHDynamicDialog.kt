/*
 * Drives a dialog whose rendering is delegated to a DialogRenderer looked up from Router by the
 * state's type. updateState dismisses the current renderer, fetches the one for the new type and
 * shows it with the state's data. It passes itself so the renderer can report back through the
 * notify methods, which forward to the registered DialogCallback. invokeMethod and dismiss go to
 * the renderer last shown. A failure clears the remembered state so the same state can be shown
 * again, and reports an error event.
 */
package com.cytavel.viewkit.atom.dynamicdialog

import android.content.Context

import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.router.Router
import com.cytavel.viewkit.util.reportEvent

class HLPHDynamicDialog(context: Context) {
    private var context: Context? = context
    private var state: HLPHDynamicDialogState? = null
    private var data: HashMap<String, Any>? = null
    private var handler: DialogRenderer? = null
    private var callback: DialogCallback? = null

    fun updateState(state: HLPHDynamicDialogState) {
        // Skip when the same type and data are already being shown
        if (data != null && data == state.data && this.state?.type == state.type) return
        this.state = state
        data = state.data
        handler?.dismiss()
        // The integer type's decimal string is the service name; if the lookup yields null,
        // nothing is shown and handler becomes null.
        val renderer = Router.getServiceByName(
            DialogRenderer::class.java,
            this.state?.type?.toString()
        )
        context?.let { renderer?.show(it, this.state?.data, this) }
        handler = renderer
    }

    fun setCallback(callback: DialogCallback) {
        this.callback = callback
    }

    fun dismiss() {
        handler?.dismiss()
    }

    fun notifySuccess(code: Int, params: HashMap<String, Any>? = null) {
        callback?.onSuccess(code)
    }

    fun notifyFailure(dialogType: Int, errorCode: Int, errorMsg: String) {
        callback?.onFailure(dialogType, errorCode, errorMsg)
        // Clearing state and data lets a later updateState with the same state pass the duplicate
        // check and retry.
        state = null
        data = null
        reportEvent {
            UbtEvent("hlph_dynamic_dialog_error", "hitch").apply {
                hashMapOf(
                    "errorCode" to errorCode.toString(),
                    "errorMsg" to errorMsg,
                    "dialogType" to dialogType.toString()
                ).forEach { (key, value) -> addProperty(key, value) }
            }
        }
    }

    fun notifyAction(actionName: String, actionCode: Int, params: HashMap<String, Any>? = null) {
        callback?.run {
            callback?.onAction(actionName, actionCode, params)
        }
    }

    fun notifyClose() {
        callback?.onClose()
    }

    fun invokeMethod(methodName: String, arguments: List<Any>) {
        handler?.invokeMethod(methodName, arguments)
    }

    interface DialogCallback {
        fun onSuccess(typeValue: Int)
        fun onFailure(typeValue: Int, errorCode: Int, errorMsg: String)
        fun onAction(actionName: String, actionCode: Int, data: HashMap<String, Any>?)
        fun onClose()
    }

    companion object {
        const val TYPE_HB_INSERT_AD = "1"
        const val TYPE_ADVERT_HELPER = "2"
        const val TYPE_DSL_BOTTOM = "3"
        const val TYPE_DSL_MIDDLE = "4"
        const val TYPE_COMMON = "5"
        const val ACTION_CLOSE_DSL_DIALOG = "closeDslDialog"
    }
}
