/*
 * Lets a host register the event and click listeners of DSL media.
 */
package com.cytavel.taskcenter.loader.widget

interface IDSLMediaListener {
    fun registerDSLEventListener(listener: IOnDSLMediaEventListener)
    fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener)
}
