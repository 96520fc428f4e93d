/*
 * The contract each expose layout meets: it takes a progress listener and receives visibility
 * changes.
 */
package com.cytavel.expose

interface ExposeTarget {

    fun setExposeListener(listener: (exposeRatio: Float) -> Unit)

    fun setExposeListener(listener: ExposeProgressListener)

    fun onVisibleChange(isVisible: Boolean)

}
