/*
 * Groups the tab list with background info. Each query asks whether any tab qualifies through its
 * TabInfo helper, and the expiry and clear helpers touch only MEDIA tabs.
 */
package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

/**
 * Tab信息
 */
data class TabInfoEntity(
  var backgroundInfo: BackgroundInfo? = null, //背景或背景图
  var tabInfoList: List<TabInfo>? = null
) : Serializable {
  /**
   * A null list falls back to false, and any is false on an empty list.
   */
  fun hasActivityData(): Boolean {
    return tabInfoList?.any { it.hasActivityData() } ?: false
  }

  fun hasTopTab(): Boolean {
    return tabInfoList?.any { it.showTopTab() } ?: false
  }

  fun hasActivityIcon(): Boolean {
    return tabInfoList?.any { it.showActivityIcon() } ?: false
  }

  /**
   * Returns from inside the loop, so the first MEDIA tab with an expirationTime wins; 0 means none
   * was found.
   */
  fun getActivityExpirationTime(): Long {
    if (tabInfoList.isNullOrEmpty()) {
      return 0
    }
    tabInfoList?.forEach {
      if (it.tabType == TabTypeEnum.MEDIA.name) {
        it.activityTabInfo?.expirationTime?.let {
          return it
        }
      }
    }
    return 0
  }

  fun clearTab3ActivityInfo() {
    if (tabInfoList.isNullOrEmpty()) {
      return
    }
    tabInfoList?.forEach {
      if (it.tabType == TabTypeEnum.MEDIA.name) {
        it.activityTabInfo = null
      }
    }
  }
}
