/*
 * Forces a Material bottom sheet straight to its expanded state as soon as the user starts
 * dragging it, so it never settles at a partial height.
 */
package com.cytavel.middle.securitycenter.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 实现底部面板一拖就全屏
 */
class DragExpandCallback(private val behavior: BottomSheetBehavior<View>) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}
