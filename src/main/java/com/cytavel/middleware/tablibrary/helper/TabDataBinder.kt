/*
 * Copies server tab settings into the registered tab models. updateBackgroundSkin writes the
 * shared skin data. The two bind methods each write one TabInfo onto the previous or current
 * TabItem2 of a TabSelectionState, and both skip entries whose end time has passed. Each bind
 * method parses a color from the entity's background info, copies the display fields, then runs
 * applyCommon, so the ad fields are written last. The two name-mapping functions translate between
 * module keys and tab type names.
 */
package com.cytavel.middleware.tablibrary.helper

import android.graphics.Color
import com.cytavel.bundlelibrary.config.ModuleNames
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState

/**
 * Maps [TabInfo] items of a [TabInfoEntity] onto the [TabSelectionState]
 * of the registered tabs.
 */
object TabDataBinder {

    /**
     * Maps a [ModuleNames] key to a [TabTypeEnum] name.
     */
    fun toTabTypeEnumName(moduleName: String?): String? = when (moduleName) {
        ModuleNames.travelKey   -> TabTypeEnum.HOME.name
        ModuleNames.driverKey   -> TabTypeEnum.DRIVER.name
        // Two module keys map to MEDIA, while the reverse mapping sends MEDIA only to momentsKey,
        // so eventKey does not round-trip.
        ModuleNames.momentsKey  -> TabTypeEnum.MEDIA.name
        ModuleNames.eventKey    -> TabTypeEnum.MEDIA.name
        ModuleNames.walletKey   -> TabTypeEnum.WALLET.name
        ModuleNames.meKey       -> TabTypeEnum.ME.name
        else -> null
    }

    /**
     * Maps a [TabTypeEnum] name back to a [ModuleNames] key.
     */
    fun toTabTypeConstant(tabType: String?): String? = when (tabType) {
        TabTypeEnum.HOME.name   -> ModuleNames.travelKey
        TabTypeEnum.DRIVER.name -> ModuleNames.driverKey
        TabTypeEnum.MEDIA.name  -> ModuleNames.momentsKey
        TabTypeEnum.WALLET.name -> ModuleNames.walletKey
        TabTypeEnum.ME.name     -> ModuleNames.meKey
        else -> null
    }

    /**
     * Updates [TabCenter.skinData] from the top-level background-info of the
     * incoming [TabInfoEntity], unless that background has expired.
     */
    fun updateBackgroundSkin(entity: TabInfoEntity) {
        val bg = entity.backgroundInfo
        // A missing background or a missing end time counts as never expiring; when there is no
        // background at all, the skin fields are all set to null.
        val expireTime = bg?.endTime ?: Long.MAX_VALUE
        if (expireTime >= System.currentTimeMillis()) {
            val data = TabCenter.getInstance().skinData
            data.picUrl = bg?.picUrl
            data.suffix = bg?.suffix
            data.endTime = bg?.endTime
        }
    }

    /**
     * Applies the "unchecked" appearance fields onto the
     * [TabSelectionState] that corresponds to the given [tabInfo].
     */
    fun bindUncheckedTab(
        entity: TabInfoEntity,
        registerData: TabSelectionState,
        tabInfo: TabInfo
    ) {
        // Binds nothing when the selection has no previous tab.
        val tab = registerData.previousTab ?: return
        // A null endTime never expires; an end time earlier than now skips every write below.
        if ((tabInfo.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) return

        try {
            val bgInfo = entity.backgroundInfo
            // The branch is chosen on uncheckedColor; a malformed uncheckedColor throws and falls
            // back to normalBgColor.
            if (bgInfo?.uncheckedColor != null) {
                tab.sortIndex = Color.parseColor(entity.backgroundInfo?.uncheckedColor)
            } else {
                // With no unchecked color, the tab's own normal background color is used as
                // sortIndex.
                tab.sortIndex = tab.normalBgColor
            }
        } catch (e: Exception) {
            tab.sortIndex = tab.normalBgColor
        }

        tab.selectedIconUrl   = tabInfo.uncheckedPicUrl
        // A null alwaysShow gives null, 1 gives true and any other value gives false; applyCommon
        // later overwrites this field.
        tab.exposed           = tabInfo.alwaysShow?.let { it == 1 }
        tab.showType  = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
        tab.normalIconUrl     = tabInfo.content
        // A null tab name keeps the text already on the tab.
        tab.normalText        = tabInfo.tabName ?: tab.normalText
        tab.suffix            = tabInfo.uncheckedSuffix
        tab.normalBgUrl       = tabInfo.guid
        tab.expireTime        = tabInfo.endTime
        tab.showRedDot        = tabInfo.showMomentRedPoint

        applyCommon(tab, tabInfo)

        // Only this unchecked variant records the tab in TabInfoCache.
        if (tabInfo.showTopTab()) {
            TabInfoCache.currentTab = tabInfo
        }

        // The activity name replaces the text just set, and the selected icon takes the activity's
        // checked picture here, whereas bindCheckedTab uses the activity's unchecked picture.
        if (tabInfo.showActivityIcon()) {
            registerData.updateSelection(true)
            tab.normalText     = tabInfo.activityTabInfo?.activityTabName ?: tab.normalText
            tab.selectedIconUrl = tabInfo.activityTabInfo?.checkedPicUrl
        }
    }

    /**
     * Applies the "checked" appearance fields onto the
     * [TabSelectionState] that corresponds to the given [tabInfo].
     */
    fun bindCheckedTab(
        entity: TabInfoEntity,
        registerData: TabSelectionState,
        tabInfo: TabInfo
    ) {
        // Writes onto currentTab rather than previousTab, with the same expiry rule as
        // bindUncheckedTab.
        val tab = registerData.currentTab ?: return
        if ((tabInfo.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) return

        try {
            val bgInfo = entity.backgroundInfo
            if (bgInfo?.checkedColor != null) {
                // As in the unchecked variant, this checks and parses the same field.
                tab.sortIndex = Color.parseColor(entity.backgroundInfo?.checkedColor)
            } else {
                tab.sortIndex = tab.normalBgColor
            }
        } catch (e: Exception) {
            tab.sortIndex = tab.normalBgColor
        }

        tab.exposed           = tabInfo.alwaysShow?.let { it == 1 }
        tab.showType  = tabInfo.showType ?: ShowTypeEnum.PICTURE.name
        tab.normalIconUrl     = tabInfo.content
        tab.normalText        = tabInfo.tabName ?: tab.normalText
        tab.suffix            = tabInfo.checkedSuffix
        tab.selectedIconUrl   = tabInfo.checkedPicUrl
        tab.normalBgUrl       = tabInfo.guid
        tab.expireTime        = tabInfo.endTime
        tab.showRedDot        = tabInfo.showMomentRedPoint

        applyCommon(tab, tabInfo)

        if (tabInfo.showActivityIcon()) {
            registerData.updateSelection(true)
            tab.normalText      = tabInfo.activityTabInfo?.activityTabName ?: tab.normalText
            tab.selectedIconUrl = tabInfo.activityTabInfo?.uncheckedPicUrl
        }
    }

    /** Copies the ad-related fields of [tabInfo] onto [tab]. */
    private fun applyCommon(tab: TabItem2, tabInfo: TabInfo) {
        // This runs after the alwaysShow assignment in both bind methods, so exposed ends up as
        // fromAds.
        tab.exposed   = tabInfo.fromAds
        tab.adMetrics = tabInfo.metrics
        tab.title     = tabInfo.creativeId
        tab.subTitle  = tabInfo.slotId
    }
}
