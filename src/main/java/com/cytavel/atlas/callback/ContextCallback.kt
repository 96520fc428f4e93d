/*
 * Callback interface with one method that receives an Android Context.
 */
package com.cytavel.atlas.callback

import android.content.Context

interface ContextCallback {
    fun onContext(context: Context)
}
