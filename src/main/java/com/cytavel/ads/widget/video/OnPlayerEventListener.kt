package com.cytavel.ads.widget.video

import android.os.Bundle

/**
 * Player state events (prepared -99018, size changed -99017, completed -99016, buffering start
 * -99010 and end -99011, rotation 99020), with their values in the bundle ("int_arg1".., "int_data").
 */
fun interface OnPlayerEventListener {
    fun onPlayerEvent(eventCode: Int, bundle: Bundle?)
}
