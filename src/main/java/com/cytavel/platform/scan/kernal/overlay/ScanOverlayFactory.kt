/*
 * Supplies an optional overlay view; this base returns none, and subclasses override it.
 */
package com.cytavel.platform.scan.kernal.overlay

import android.view.View
import android.widget.FrameLayout

//活动蒙层产出提供器
open class ScanOverlayFactory {
    open fun createOverlayView(parent: FrameLayout): View? {
        return null
    }
}
