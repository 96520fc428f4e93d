package com.cytavel.ads.widget.promotion.ads

import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieComposition

/**
 * A downloaded promotion image: its url and media type (0 image, 1 gif, 2 lottie), the loaded
 * drawable or Lottie composition, and the size it is shown at.
 */
class HBImageResource {
    var url: String? = null
    var type: Int = 0
    var drawable: Drawable? = null
    var lottieComposition: LottieComposition? = null
    var width: Int = 0
    var height: Int = 0
}
