/*
 * Forwards a click to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME (500 ms) has passed
 * since the last forwarded click; closer clicks are dropped without resetting the timer.
 */
package com.cytavel.versionupdate.listener

import android.view.View

import java.util.Calendar

/**
 * 避免按钮的连点操作
 */
abstract class NoDoubleClickListener : View.OnClickListener {

  override fun onClick(v: View) {
    val currentTime: Long = Calendar.getInstance().getTimeInMillis()
    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
      lastClickTime = currentTime
      onNoDoubleClick(v)
    }
  }

  abstract fun onNoDoubleClick(view: View)

  private var lastClickTime: Long = 0

  companion object {
    const val MIN_CLICK_DELAY_TIME = 500
  }
}
