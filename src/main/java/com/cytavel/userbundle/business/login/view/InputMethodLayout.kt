package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of its height the keyboard counts as shown (state -3), when it grows back
 * as hidden (state -2). The listener gets the state, the keyboard's height and how much the
 * visible height changed.
 */
class InputMethodLayout(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyboardsChangeListener {
        fun onKeyBoardStateChange(state: Int, height: Int, deltaHeight: Int)
    }

    private val rootView: View = activity.window.decorView
    private var listener: KeyboardsChangeListener? = null
    private var lastVisibleHeight = 0
    private var keyboardShown = false

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setKeyboardStateListener(listener: KeyboardsChangeListener?) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val visibleHeight = rect.height()
        val fullHeight = rootView.height
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = visibleHeight
        }
        val keyboardHeight = fullHeight - rect.bottom
        val delta = lastVisibleHeight - visibleHeight
        val shown = fullHeight > 0 && keyboardHeight > fullHeight / 4
        if (shown != keyboardShown) {
            keyboardShown = shown
            listener?.onKeyBoardStateChange(if (shown) KEYBOARD_SHOW else KEYBOARD_HIDE, keyboardHeight, delta)
        }
        lastVisibleHeight = visibleHeight
    }

    fun onDestroy() {
        listener = null
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object {
        const val KEYBOARD_SHOW = -3
        const val KEYBOARD_HIDE = -2
    }
}
