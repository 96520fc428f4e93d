package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState

/**
 * Walks through the incoming [TabInfoEntity] list and delegates field
 * mapping to [TabDataBinder].
 */
object TabRegistrar {

    /**
     * Full register: apply the tab info to all registered tabs.
     */
    @JvmStatic
    fun registerTabs(entity: TabInfoEntity) {
        val registerList = TabCenter.getInstance().tabs
        // Both lists must be present; a null on either side returns before the skin is touched.
        val tabInfoList  = entity.tabInfoList ?: return
        registerList ?: return

        // The skin is updated once per call, before any per-tab binding.
        TabDataBinder.updateBackgroundSkin(entity)

        tabInfoList.forEach { tabInfo ->
            registerList.forEach { registerData ->
                if (typeMatches(tabInfo.tabType, registerData.info.tabType)) {
                    // Unchecked binding runs first; the checked pass then overwrites the shared
                    // fields such as normalText and sortIndex on the same TabSelectionState.
                    TabDataBinder.bindUncheckedTab(entity, registerData.info, tabInfo)
                    TabDataBinder.bindCheckedTab(entity, registerData.info, tabInfo)
                }
            }
        }
    }

    /**
     * Partial register: only apply tab info to non-menu tabs.
     */
    @JvmStatic
    fun registerNormalTabs(entity: TabInfoEntity) {
        val registerList = TabCenter.getInstance().tabs
        val tabInfoList  = entity.tabInfoList ?: return
        registerList ?: return

        TabDataBinder.updateBackgroundSkin(entity)

        tabInfoList.forEach { tabInfo ->
            registerList.forEach { registerData ->
                val tab = registerData.info
                // Menu and home tabs are excluded here and handled only by registerActivityTabs.
                if (!tab.isMenu() && !tab.isHome() && typeMatches(tabInfo.tabType, tab.tabType)) {
                    TabDataBinder.bindUncheckedTab(entity, tab, tabInfo)
                    TabDataBinder.bindCheckedTab(entity, tab, tabInfo)
                }
            }
        }
    }

    /**
     * Register only activity tabs.
     */
    @JvmStatic
    fun registerActivityTabs(entity: TabInfoEntity) {
        val registerList = TabCenter.getInstance().tabs
        val tabInfoList  = entity.tabInfoList ?: return
        registerList ?: return

        TabDataBinder.updateBackgroundSkin(entity)

        tabInfoList.forEach { tabInfo ->
            if (tabInfo.activityTabInfo != null) {
                registerList.forEach { registerData ->
                    val tab = registerData.info
                    if ((tab.isMenu() || tab.isHome()) && typeMatches(tabInfo.tabType, tab.tabType)) {
                        TabDataBinder.bindUncheckedTab(entity, tab, tabInfo)
                        TabDataBinder.bindCheckedTab(entity, tab, tabInfo)
                    }
                }
            }
        }
    }

    /**
     * An incoming tab type matches a registered tab when it equals the registered type either
     * converted to its TabTypeEnum name or as is.
     */
    private fun typeMatches(infoType: String?, registeredType: String?): Boolean =
        infoType == TabDataBinder.toTabTypeEnumName(registeredType) || infoType == registeredType

    /**
     * Records the guid of the old picture tab and of the current non-picture
     * tab when their display mode is 0.
     */
    @JvmStatic
    fun switchPictureTabs(
        context: Context,
        oldRegisterData: TabSelectionState?,
        currentRegisterData: TabSelectionState
    ) {
        // The old tab's guid is recorded only when it showed a picture; the current tab's guid
        // only when it did not.
        if (oldRegisterData?.previousTab?.showType == ShowTypeEnum.PICTURE.name &&
            oldRegisterData?.previousTab?.displayMode == 0
        ) {
            TabInfoCache.recordGuid(
                context,
                oldRegisterData?.previousTab?.normalBgUrl
            )
        }
        // A null previousTab gives null here, which differs from PICTURE, but displayMode is then
        // null too, so nothing is recorded.
        if (currentRegisterData.previousTab?.showType != ShowTypeEnum.PICTURE.name &&
            currentRegisterData.previousTab?.displayMode == 0
        ) {
            TabInfoCache.recordGuid(
                context,
                currentRegisterData.previousTab?.normalBgUrl
            )
        }
    }
}
