/*
 * Bottom sheet that offers camera, album, cancel and close, built from the
 * cytavel_bifrost_choose_pop layout. Camera and album taps go to the listener supplied by the
 * caller, while cancel, close and a touch outside dismiss the sheet. It slides up from below on
 * show and back down on dismiss, each over 200 ms.
 */
package com.cytavel.bifrost.provider.filechooser

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.hello.rover.R
import razerdp.basepopup.BasePopupWindow

class BifrostChoosePopup(context: Context, listener: BiFrostChooseListener) :
    BasePopupWindow(context) {

    interface BiFrostChooseListener {
        fun onChooseFromAlbum()
        fun onChooseFromCamera()
    }

    init {
        setBlurBackgroundEnable(false)
        setOutSideDismiss(true)
        popupGravity = Gravity.BOTTOM

        // Choosing camera or album does not dismiss the sheet itself; what happens next is up to
        // the listener.
        findViewById<View>(R.id.tv_camera).setOnClickListener {
            listener.onChooseFromCamera()
        }

        findViewById<View>(R.id.tv_photo).setOnClickListener {
            listener.onChooseFromAlbum()
        }

        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.cytavel_bifrost_choose_pop)
    }


    override fun onCreateShowAnimation(): Animation {
        // The Y offset runs from one parent height below (1f) to its resting place (0f), so the
        // sheet rises from the bottom edge.
        val showAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            1f,
            Animation.RELATIVE_TO_PARENT,
            0f
        )
        showAnimation.duration = 200L
        return showAnimation
    }

    override fun onCreateDismissAnimation(
        contentWidth: Int,
        contentHeight: Int
    ): Animation {
        // The reverse of the show animation: Y goes from 0f to 1f, so the sheet slides out through
        // the bottom.
        val dismissAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            1f
        )
        dismissAnimation.duration = 200L
        return dismissAnimation
    }
}
