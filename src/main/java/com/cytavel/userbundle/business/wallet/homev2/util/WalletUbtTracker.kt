/*
 * Sends wallet analytics events through the UbtTracker singleton. Exposure events carry
 * caller-given ids. Click events use the fixed "platform" and "app_wallet_new" ids, and an
 * optional value is attached as business info before the event is tracked.
 */
package com.cytavel.userbundle.business.wallet.homev2.util

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

internal object WalletUbtTracker {
    /**
     * The index defaults to 1 when the caller leaves it out.
     */
    fun trackExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        index: Int = 1,
    ) {
        UbtTracker.getInstance().track(
            ExposeEvent(
                categoryId,
                pageId,
                moduleId,
                contentId,
                index
            )
        )
    }

    fun trackButtonClick(
        buttonName: String,
        param: String? = null,
    ) {
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            buttonName
        )

        // The "url" entry is added only for a non-null param.
        if (param != null) {
            event.putBusinessInfo("url", param)
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 执行点击spotlight关闭的点击上报
     */
    fun trackSpotlightClose(param: String?) {
        // Uses a fixed button name; the optional param goes under "spotLightName".
        val event = ClickButtonEvent(
            "platform",
            "app_wallet_new",
            "platform_newwallet_tab_spotlight_close"
        )
        if (param != null) {
            event.putBusinessInfo("spotLightName", param)
        }
        UbtTracker.getInstance().track(event)
    }
}
