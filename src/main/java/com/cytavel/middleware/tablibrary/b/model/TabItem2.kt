/*
 * Holds a tab's two appearance states, normal and selected, along with remote image URLs, badge,
 * red-dot, hint and expiry data. The mode field decides which state the derived getters (icon,
 * text, textColor, bgColor) read and which state the TabStyle setters write. Callers therefore set
 * mode before reading or changing a style.
 */
package com.cytavel.middleware.tablibrary.b.model

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.manager.model.TabStyle

class TabItem2 : TabStyle {
    // mode == 0
    var normalIcon: Int = -1
    var normalText: String? = null
    var normalTextColor: Int = 0
    var normalBgColor: Int = 0
    // mode == 1
    var selectedIcon: Int = -1
    var selectedText: String? = null
    var selectedTextColor: Int = 0
    var selectedBgColor: Int = 0
    var normalIconSize: Int = 0
    var selectedIconSize: Int = 0
    var iconPadding: Int = 0
    /**
     * TabSelectionState sets this to true when the item becomes currentTab, and to false when it
     * becomes previousTab.
     */
    var exposed: Boolean? = false

    // 背景类型
    override var showType: String? = ShowTypeEnum.PICTURE.name

    // 后缀
    var suffix: String? = "jpg"

    // 显示的样式
    var displayMode: Int? = 1

    // 普通状态下网络图片
    var normalIconUrl: String? = null

    // 选中状态下网络图片
    var selectedIconUrl: String? = null

    var badgeNum: Int? = 0

    // 普通状态下网络背景图片
    var normalBgUrl: String? = null

    // 选中状态下网络背景图片
    var selectedBgUrl: String? = null

    // 过期时间：默认永久
    var expireTime: Long? = Long.MAX_VALUE

    // 排序索引
    var sortIndex: Int = 0

    // 是否显示红点
    var showRedDot: Boolean? = false

    // 是否显示小气泡
    var showHint: Boolean? = false
    var adMetrics: HBAdMetricsBean? = null
    var visible = true
    var title: String = ""
    var subTitle: String = ""

    /**
     * Reflects only visible; the separate hidden flag has no effect on this value.
     */
    val isShown: Boolean
        get() = visible

    /**
     * TabSelectionState.updateSelection writes its skipUpdate argument into this flag on both its
     * current and previous tab.
     */
    var hidden = false
    /**
     * Only CURRENT_MODE (1) selects the selected fields. Every other value, whether NORMAL_MODE
     * (0) or something like 2, falls back to the normal fields.
     */
    var mode: Int = NORMAL_MODE

    val icon: Int get() {
        return if (mode == CURRENT_MODE) {
            selectedIcon
        } else {
            normalIcon
        }
    }

    /**
     * If the active mode's text is null, this returns an empty string, so callers never receive
     * null.
     */
    val text: String get() {
        return if (mode == CURRENT_MODE) {
            selectedText ?: ""
        } else {
            normalText ?: ""
        }
    }

    val textColor: Int get() {
        return if (mode == CURRENT_MODE) {
            selectedTextColor
        } else {
            normalTextColor
        }
    }

    val bgColor: Int get() {
        return if (mode == CURRENT_MODE) {
            selectedBgColor
        } else {
            normalBgColor
        }
    }

    /** Sets the text colour of the state that mode shows. */
    override fun setTextColor(color: Int) {
        // Writes only the active mode's colour and leaves the other state unchanged. Setting both
        // states takes two calls, with mode switched between them.
        if (mode == CURRENT_MODE) {
            selectedTextColor = color
        } else {
            normalTextColor = color
        }
    }

    /** Sets the icon size of the state that mode shows. */
    override fun setIconSize(size: Int) {
        if (mode == CURRENT_MODE) {
            selectedIconSize = size
        } else {
            normalIconSize = size
        }
    }

    /** The tab view shows normalIconUrl in the bubble. */
    override fun setBubbleImage(image: String?) {
        // Overwrites the normal-state icon URL whatever the current mode is.
        normalIconUrl = image
    }

    companion object {
        const val NORMAL_MODE = 0
        const val CURRENT_MODE = 1
    }
}
