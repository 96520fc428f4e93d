package com.cytavel.ads.widget.video

import android.os.Bundle

/**
 * How much of the source the player has buffered, in percent.
 */
fun interface OnBufferingListener {
    fun onBufferingUpdate(bufferPercentage: Int, extra: Bundle?)
}
