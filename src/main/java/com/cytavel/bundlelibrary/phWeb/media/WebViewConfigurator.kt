/*
 * Applies a fixed set of layout parameters and WebSettings to the given WebView and returns the
 * same instance. When the debug flag is set, remote content debugging is also switched on.
 */
package com.cytavel.bundlelibrary.phWeb.media

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.web.WebConstants

/**
 * WebView 配置器
 * 负责 WebView 的基础配置
 */
class WebViewConfigurator {

    /**
     * 配置 WebView
     *
     * @param context 应用上下文
     * @param webView 要配置的 WebView
     * @return 配置后的 WebView
     */
    fun configure(context: Context, webView: WebView): WebView {
        // Replaces any existing layout params so the view fills its RelativeLayout parent.
        webView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // Debug 模式支持Chrome远程调试
        if (WebConstants.DEBUG) {
            // A static switch affecting every WebView in the process, not only this one.
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webView.settings.apply {
            // 支持宽百分比
            loadWithOverviewMode = true
            useWideViewPort = true

            // 支持缩放
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            displayZoomControls = false

            // 支持JS
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            // Lets page scripts open windows without a user gesture.
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)

            // 密码保存
            savePassword = false

            // User-Agent
            userAgentString += AppInfoUtils.getUserAgent(context)

            // 混合内容支持
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            // 存储支持
            domStorageEnabled = true
            // 1024 × 1024 × 8 = 8,388,608 bytes, kept in the context's cache directory set just
            // below.
            setAppCacheMaxSize(1024L * 1024 * 8)
            val appCacheDir = context.cacheDir
            setAppCachePath(appCacheDir.absolutePath)
            allowFileAccess = true
            setAppCacheEnabled(true)

            // 地理位置支持
            setGeolocationEnabled(true)
        }

        return webView
    }
}
