/*
 * Adds a success callback carrying the loaded DefaultAdapterHolder to LoadListener; the nested
 * open class gives empty bodies, so subclasses override only what they need.
 */
package com.cytavel.taskcenter.loader.container.callback

import com.cytavel.taskcenter.loader.LoadListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder

interface ContainerListener : LoadListener {

    fun onLoadSuccess(result: DefaultAdapterHolder)

    open class EmptyContainerListener : ContainerListener {
        override fun onLoadEnd() {}
        override fun onLoadFailed(code: Int, message: String?) {}
        override fun onLoadSuccess(result: DefaultAdapterHolder) {}
    }
}
