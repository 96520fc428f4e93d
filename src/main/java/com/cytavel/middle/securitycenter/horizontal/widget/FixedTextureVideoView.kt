package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** Plays the recorded certification video in place. */
class FixedTextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : VideoView(context, attrs, defStyleAttr) {

    /** Stops playback and frees the player. */
    fun release(clearTargetState: Boolean) {
        stopPlayback()
    }
}
