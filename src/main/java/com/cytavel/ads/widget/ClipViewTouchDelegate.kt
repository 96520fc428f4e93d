package com.cytavel.ads.widget

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Routes touches inside the widened area to the container, so a close/feedback icon that sticks
 * out of it still receives its taps.
 */
class ClipViewTouchDelegate(bounds: Rect, delegateView: View) : TouchDelegate(bounds, delegateView)
