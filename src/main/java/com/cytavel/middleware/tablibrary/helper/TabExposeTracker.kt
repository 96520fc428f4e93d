/*
 * Reports a single fixed exposure event through the shared UbtTracker instance whenever sendExpose
 * is called.
 */
package com.cytavel.middleware.tablibrary.helper

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent

class TabExposeTracker {

  companion object TabExposeSender {

    fun sendExpose() {
      // 上报活动tab的曝光事件
      UbtTracker.getInstance().track(ExposeEvent("platform", "activity_tab3", "tab_activity", "tab_activity", 1))
    }
  }
}
