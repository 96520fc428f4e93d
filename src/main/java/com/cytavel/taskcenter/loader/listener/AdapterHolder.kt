/*
 * Holds a swappable TaskAdapter; the base holder creates no media and returns null.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context

open class AdapterHolder(var adapter: TaskAdapter) {
    open fun replaceAdapter(adapter: TaskAdapter) {
        this.adapter = adapter
    }

    open fun createMedia(context: Context): TaskMedia? = null
}
