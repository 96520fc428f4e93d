/*
 * Holds one tab's images, label, suffixes, display flags and content, plus activity and ad fields
 * set after construction. The activity helpers apply only when tabType equals the MEDIA name of
 * TabTypeEnum, and they read from activityTabInfo.
 */
package com.cytavel.middleware.tablibrary.entity

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import java.io.Serializable

data class TabInfo(
  /**
   * 选中时的图片资源
   */
  var checkedPicUrl: String? = null,

  /**
   * 不选中时的图片资源
   */
  var uncheckedPicUrl: String? = null,

  /**
   * tab类型，与 TabTypeEnum 的名称对应
   */
  var tabType: String? = null,

  /**
   * tabName 展示名称
   */
  var tabName: String? = null,

  /**
   * 动效展示类型
   */
  var showType: String? = null,

  /**
   * 是否一直展示，默认 1
   */
  var alwaysShow: Int? = 1,

  /**
   * 结束展示时间
   */
  var endTime: Long? = null,

  /**
   * 点选后展示的文字后缀
   */
  var checkedSuffix: String? = null,

  /**
   * 点不选后展示的文字后缀
   */
  var uncheckedSuffix: String? = null,

  /**
   * 是否使用缓存，默认 1
   */
  var useCache: Int? = 1,

  /**
   * 要传递的内容，字符串
   */
  var content: String? = null,

  /**
   * 埋点guid
   */
  var guid: String? = null,

  /**
   * 是否需要展示小红点
   */
  var showMomentRedPoint: Boolean? = false
) : Serializable {
  /**
   * Fields declared in the body are not constructor parameters, so equals, hashCode, toString and
   * copy ignore them.
   */
  var activityTabInfo: ActivityTabInfo? = null // 活动tab信息
  var deepLink: String? = null // 跳转链接
  var metrics: HBAdMetricsBean? = null // 广告反馈数据
  var topImageLink: String? = null //顶部图片跳转url
  var fromAds: Boolean = true // 默认是广告数据
  var creativeId: String = "" // 广告标识
  var slotId: String = ""// 广告位标识


  /**
   * A null activityTabInfo yields a null deepLink, which isNullOrBlank treats as blank, so the
   * result is false.
   */
  fun hasActivityData() = tabType == TabTypeEnum.MEDIA.name && !activityTabInfo?.deepLink.isNullOrBlank()

  /**
   * Comparing with true turns a missing activityTabInfo into false, as in showActivityIcon.
   */
  fun showTopTab() = tabType == TabTypeEnum.MEDIA.name && activityTabInfo?.withTopTab == true

  fun showActivityIcon() = tabType == TabTypeEnum.MEDIA.name && activityTabInfo?.showActivityIcon == true

  fun isSpotFromAds() = fromAds

}
