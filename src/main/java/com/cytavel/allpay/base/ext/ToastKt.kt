/*
 * Shows a toast only for a non-null context and non-empty text, printing any exception instead of
 * throwing.
 */
package com.cytavel.allpay.base.ext

import android.content.Context
import com.cytavel.ui.widget.HMUIToast

fun showToast(context: Context?, s: String?) {
    if (!s.isNullOrEmpty() && context != null) {
        try {
            HMUIToast.toast(context, s)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
