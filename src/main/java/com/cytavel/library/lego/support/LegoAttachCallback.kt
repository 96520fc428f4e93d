/*
 * Declares a single callback that receives a Context when attaching.
 */
package com.cytavel.library.lego.support

import android.content.Context

interface LegoAttachCallback {
    fun onAttach(context: Context)
}
