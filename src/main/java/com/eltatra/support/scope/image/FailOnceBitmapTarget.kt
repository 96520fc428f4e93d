package com.eltatra.support.scope.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget

/**
 * A bitmap target that handles a failed load once: Glide starts a failed load again each time
 * its page starts, and what a target draws or reports on failure is to happen once.
 */
abstract class FailOnceBitmapTarget : SimpleTarget<Bitmap>() {
    private var failed = false

    final override fun onLoadFailed(errorDrawable: Drawable?) {
        if (failed) return
        failed = true
        onFirstLoadFailed()
    }

    /** The first failed load of this target. */
    abstract fun onFirstLoadFailed()
}
