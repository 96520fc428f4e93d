/*
 * Lazily creates one DSL media bound to the current adapter and keeps it in step when the adapter
 * is replaced. It also passes DSL events on to the listener in the bean's params.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLMedia
import com.cytavel.taskcenter.loader.widget.IOnDSLMediaEventListener

class DslMediaListener(
    adapter: TaskAdapter
) : DefaultAdapterHolder(adapter), IOnDSLMediaEventListener {
    private var media: TaskMedia? = null

    override fun replaceAdapter(adapter: TaskAdapter) {
        super.replaceAdapter(adapter)
        media?.updateResultAdapter(adapter)
    }

    override fun createMedia(context: Context): TaskMedia {
        return media ?: DSLMedia(context, adapter).apply {
            registerDSLEventListener(this@DslMediaListener)
            media = this as TaskMedia
        }.let {
            media!!
        }
    }

    /**
     * Failures in the outside listener are swallowed, and a missing listener makes this a no-op.
     */
    override fun onDSLEvent(eventName: String, params: Map<*, *>?) {
        runCatching {
            adapter.getBean().params.listener?.onEvent(eventName, params)
        }
    }
}
