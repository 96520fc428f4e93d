/*
 * Callback pair notified when a view attaches or detaches.
 */
package com.cytavel.library.lego.core

import android.view.View

interface ViewAttachCallback {

    fun onViewAttached(view: View)

    fun onViewDetached(view: View)
}
