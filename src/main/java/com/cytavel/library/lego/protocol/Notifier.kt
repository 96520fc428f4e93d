/*
 * Base class whose parameter, method-call and error callbacks do nothing until a subclass
 * overrides them.
 */
package com.cytavel.library.lego.protocol

open class Notifier {
    open fun notifyParams(params: Map<String, Any?>?) {}

    open fun notifyCall(methodName: String, params: Map<String, Any?>?) {}

    open fun notifyError(code: Int, msg: String, params: Map<String, Any?>?) {}
}
