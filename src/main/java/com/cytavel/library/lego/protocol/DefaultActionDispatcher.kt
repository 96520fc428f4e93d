/*
 * Do-nothing ActionDispatcher; subclasses override only the calls they handle, including
 * dispatchWithNotifier.
 */
package com.cytavel.library.lego.protocol

open class DefaultActionDispatcher : ActionDispatcher {
    override fun dispatch(action: String, params: HashMap<String, Any>) {}

    override fun dispatchMap(url:String,params: Map<String, Any?>) {}

    open fun dispatchWithNotifier(params: Map<String, Any?>, notifier: Notifier) {}
}
