package com.eltatra.support.scope.activity

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

/**
 * Lets a web page in a full-screen window make room for the soft keyboard, which
 * `adjustResize` does not do there: whenever the visible frame changes, the content view takes
 * its height while a keyboard covers more than a quarter of the screen, and the full height again
 * once it is gone.
 */
object RecommendSpotController {

    fun attach(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val child = content.getChildAt(0) ?: return
        var previousHeight = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            child.getWindowVisibleDisplayFrame(frame)
            val visibleHeight = frame.bottom - frame.top
            if (visibleHeight != previousHeight) {
                val fullHeight = child.rootView.height
                val keyboardHeight = fullHeight - visibleHeight
                child.layoutParams.height = if (keyboardHeight > fullHeight / 4) visibleHeight else fullHeight
                child.requestLayout()
                previousHeight = visibleHeight
            }
        }
    }
}
