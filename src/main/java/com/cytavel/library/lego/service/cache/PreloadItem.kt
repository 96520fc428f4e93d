/*
 * Describes one layout to inflate ahead of time and holds the view once it is ready.
 */
package com.cytavel.library.lego.service.cache

import android.view.View
import android.view.ViewGroup

class PreloadItem @JvmOverloads constructor(
    var inflateKey: String,
    var layoutResId: Int,
    var parent: ViewGroup? = null
) {

    var view: View? = null

    /**
     * Reads and writes lock on the item, because the inflating thread and callers share these
     * flags.
     */
    var inflating: Boolean = false
        get() = synchronized(this) {
            field
        }
        set(value) {
            synchronized(this) {
                field = value
            }
        }

    var inflated: Boolean = false
        get() = synchronized(this) {
            field
        }
        set(value) {
            synchronized(this) {
                field = value
            }
        }

}
