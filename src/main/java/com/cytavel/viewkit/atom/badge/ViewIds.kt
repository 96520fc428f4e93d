/*
 * Gives a view a generated id only when it has none, and returns the id either way.
 */
package com.cytavel.viewkit.atom.badge

import android.view.View

object ViewIds {

    @JvmStatic
    fun getOrCreateId(view: View): Int {
        return ensureViewId(view)
    }

    private fun ensureViewId(view: View): Int {
        if (view.id == View.NO_ID) {
            view.id =View.generateViewId()
        }
        return view.id
    }

}
