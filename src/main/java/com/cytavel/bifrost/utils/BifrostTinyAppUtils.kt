/*
 * Helpers for mini-program pages: they decide whether a page is a first, home or tab page, match a
 * URL's host, apply title-bar button overrides from the page's permission start parameter, and
 * read the gateway environment. The methods keep no state and do not call each other. The page
 * checks read the app's live page count, its tab bar and the snapshot home-page lookup.
 */
package com.cytavel.bifrost.utils

import android.text.TextUtils
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.gateway.GatewayConfig
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar
import java.net.URI
import kotlin.jvm.JvmStatic

/**
 * 小程序工具类
 */
object BifrostTinyAppUtils {

    /**
     * 判断是否在首页
     * @return true: 在首页
     * @return false: 不在首页
     */
    fun isFirstPage(page: Page?): Boolean {
        // A null page is never first. Otherwise the page counts as first when it is the app's only
        // live page or a tab-bar page.
        page?.run {
            val app = getApp()
            // A missing app context or tab bar falls back to false.
            val tab =
                app.getAlivePageCount() == 1 || app.getAppContext()?.getTabBar()?.isTabPage(this)
                    ?: false
            return tab
        }
        return false
    }

    fun isHomePage(page: Page): Boolean {
        val app = page.getApp()
        //代表chick tabbar跳转的
        val isTabPageUri =
            app.getAppContext()?.getTabBar()?.isTabPage(page) ?: false

        // The snapshot home-page lookup decides first, and tab-bar membership is only the
        // fallback.
        val isHomePageUri = if (RVSnapshotUtils.isHomePage(
                page.getApp(),
                page.getPageURI()
            )
        ) {
            true
        } else {
            isTabPageUri
        }
        return isHomePageUri
    }

    fun containTargetUrl(url: String, targetUrl: String): Boolean {
        var containUrl = false
        if (url.isNotEmpty() && targetUrl.isNotEmpty()) {
            try {
                // Only the host is searched, by substring, so path and query never match. A URL
                // that URI.create rejects, or one with no host, ends in the catch and yields
                // false.
                val host = URI.create(url).host
                containUrl = host.contains(targetUrl)
            } catch (e: Exception) {
            }
        }
        return containUrl
    }

    /**
     *
     * 根据 permission 参数设置标题栏按钮的显示状态
     * 定制的状态优先显示
     */
    @JvmStatic
    fun checkTitleView(page: Page) {
        // The permission parameter is a JSON string. When it is missing, empty or unparseable, the
        // method returns without touching the title bar.
        val permission = BundleUtils.getString(page.getStartParams(), "permission")
        if (permission == null || TextUtils.isEmpty(permission)) {
            return
        }
        //customShowBack
        val jsonObject = try {
            JSONObject.parseObject(permission)
        } catch (e: Exception) {
            null
        } ?: return
        val showBack = jsonObject.get("customShowBack")
        val showOptionMenu = jsonObject.get("customShowNavOption")
        val showHome = jsonObject.get("customShowHome")
        // With no page context or title bar, titleView is null and every button call below is
        // skipped.
        val nebulaTitleBar = if (page.getPageContext()?.getTitleBar() != null) {
            page.getPageContext()?.getTitleBar() as NebulaTitleBar
        } else null
        //返回按钮
        val titleView = nebulaTitleBar?.titleView
        //customShowBack
        if (!page.getApp().isTinyApp() && titleView != null) {
            titleView.showBackButton(true)
        }
        // Only the string values "true" and "false" act. An absent key or any other value leaves
        // the button in its current state.
        if ("false" == showBack) {
            titleView?.showBackButton(false)
        } else if ("true" == showBack) {
            if (titleView != null) {
                titleView.showBackButton(true)
            }
        }
        //customShowOptionMenu
        if ("false" == showOptionMenu) {
            titleView?.showOptionMenu(false)
        } else if ("true" == showOptionMenu) {
            if (titleView != null) {
                titleView.showOptionMenu(true)
            }
        }
        //home
        if ("false" == showHome) {
            titleView?.showHomeButton(false)
        } else if ("true" == showHome) {
            if (titleView != null) {
                titleView.showHomeButton(true)
            }
        }
    }

    /**
     * 是否是release环境
     */
    @JvmStatic
    fun isRelease(): Boolean = GatewayConfig.getInstance().getEnv() == "pro"

}
