package com.cytavel.ads.widget.video

import android.os.Bundle

/**
 * Player errors, with the platform's what/extra codes in the bundle ("int_arg1", "int_arg2").
 */
fun interface OnErrorEventListener {
    fun onErrorEvent(eventCode: Int, bundle: Bundle?)
}
