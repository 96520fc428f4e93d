/*
 * Pluggable dialog implementation, keyed by an integer type, that shows data, takes named method
 * calls and dismisses.
 */
package com.cytavel.viewkit.atom.dynamicdialog

import android.content.Context

interface DialogRenderer {
    val type: Int

    fun show(context: Context, data: HashMap<String, Any>?, dialog: HLPHDynamicDialog?)
    fun invokeMethod(methodName: String, arguments: List<Any>)
    fun dismiss()
}
