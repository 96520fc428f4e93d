/*
 * Opens a marketing target for an ad and reports the outcome once through a callback: first the
 * wake-up deeplink, then the app store for the package, then the plain link. openMarketingDeepLink
 * wraps the whole chain so that any thrown error becomes result code 101; missing input gives 102,
 * and 103 means no fallback link was left. On Xiaomi devices the store step first fetches a market
 * URL on the IO dispatcher, and the callback then runs on the main dispatcher, so callers must not
 * assume it runs synchronously.
 */
package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.XiaomiAppStoreLinkRequest
import com.cytavel.ads.dataservice.model.HBJumpConfig
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.ClickUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * description：跳转工具
 */
class HBMarketingJumpHelper {

    /**
     * 投放打开 deeplink 和应用市场
     */
    fun openMarketingDeepLink(
        context: Context,
        jumpConfig: HBMarketingJumpConfig?,
        jumpResultBlock: ((result: HBMarketingJumpResult) -> Unit)
    ) {
        // Any exception from parsing or starting an intent is turned into a 101 result, so the
        // caller always gets a result rather than a crash.
        try {
            jumpMarketingDeepLink(context, jumpConfig, jumpResultBlock)
        } catch (e: Throwable) {
            jumpResultBlock.invoke(HBMarketingJumpResult(101, "跳转异常, $e"))
        }
    }

    private fun jumpMarketingDeepLink(
        context: Context,
        jumpConfig: HBMarketingJumpConfig?,
        jumpResultBlock: ((result: HBMarketingJumpResult) -> Unit)
    ) {
        val wakePortLink = jumpConfig?.wakePortLink
        val androidPkgName = jumpConfig?.androidPkgName
        val link = jumpConfig?.link
        // All three targets blank means there is nothing to try, so the method answers 102 without
        // touching any intent.
        if (wakePortLink.isNullOrBlank() && androidPkgName.isNullOrBlank() && link.isNullOrBlank()) {
            val msg = "deeplink 跳转失败! wakePortLink & androidPkgName & link 都是空"
            val resultMsg = HBMarketingJumpResult(102, msg)
            jumpResultBlock.invoke(resultMsg)
            return
        }

        if (!wakePortLink.isNullOrBlank()) {
            // The link is parsed as an intent URI, so extras, action and flags can come from the
            // string itself; the lines below override the parts that matter.
            val intent = Intent.parseUri(
                wakePortLink, Intent.URI_INTENT_SCHEME
            )
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector makes the intent resolve by action, data and
            // category (plus package when set), not by an explicit class named in the link.
            intent.component = null
            intent.selector = null
            // Masks out the four URI-grant flags so the launched activity is not handed read,
            // write, persistable or prefix access to this app's URIs through the parsed flags.
            intent.flags = intent.flags and (
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                ).inv()
            // With a package set, only that app can handle the deeplink; if it is not installed,
            // the start fails and the flow falls through to the store or the link.
            if (!androidPkgName.isNullOrBlank()) {
                intent.setPackage(androidPkgName)
            }

            if (ClickUtils.queryIntentAndStart(context, intent)) {
                jumpResultBlock.invoke(HBMarketingJumpResult.successResult())
                return
            }
        }

        // The jumpConfig null check lets the compiler treat it as non-null in the else branch.
        // Without a package there is no store step, so only the link fallback remains.
        if (jumpConfig == null || androidPkgName.isNullOrBlank()) {
            openLink(context, wakePortLink, androidPkgName, link, jumpResultBlock)
        } else {
            jumpMarketingAppStore(context, jumpConfig) {
                if (it.hasSuccess()) {
                    jumpResultBlock.invoke(it)
                } else {
                    // A failed store attempt still falls back to the link, so a store error is
                    // reported only when no link exists.
                    openLink(context, wakePortLink, androidPkgName, link, jumpResultBlock)
                }
            }
        }
    }

    @VisibleForTesting
    internal fun openLink(
        context: Context,
        deepLinkUrl: String?,
        pkg: String?,
        link: String?,
        jumpResultBlock: ((result: HBMarketingJumpResult) -> Unit)
    ) {
        // A non-blank link is treated as success as soon as it is handed to the URL opener; the
        // result does not reflect whether the page actually loads.
        if (!link.isNullOrBlank()) {
            HBMobileAds.openUrl(context, link)
            jumpResultBlock.invoke(HBMarketingJumpResult.successResult())
        } else {
            // The message echoes all three inputs so the 103 result shows which targets were
            // blank.
            val msg =
                "deeplink 唤起失败!  [deepLink: $deepLinkUrl link: $link pkg: $pkg]"
            val resultMsg = HBMarketingJumpResult(103, msg)
            jumpResultBlock.invoke(resultMsg)
        }
    }

    /**
     * 跳转到应用市场安装/打开
     */
    private fun jumpMarketingAppStore(
        context: Context,
        jumpConfig: HBMarketingJumpConfig,
        jumpResultBlock: ((result: HBMarketingJumpResult) -> Unit)
    ) {
        val pkg = jumpConfig.androidPkgName

        // Repeats the package check because this method receives the full config rather than the
        // checked value.
        if (pkg.isNullOrBlank()) {
            val msg = "跳转应用市场失败，androidPkgName 为空"
            val resultMsg = HBMarketingJumpResult(102, msg)
            jumpResultBlock.invoke(resultMsg)
            return
        }

        // An installed app is started by its package first, and the store is tried only when that
        // start fails.
        if (ClickUtils.queryIntentAndStartByPkg(context, pkg)) {
            jumpResultBlock.invoke(HBMarketingJumpResult.successResult())
            return
        }

        if (isXiaomi()) {
            ScopeHolder().launch(Dispatchers.IO) {
                val params = mapOf(
                    "dispatchPackage" to mapOf(
                        "customerParams" to hashMapOf(
                            "packageName" to pkg
                        )
                    )
                )

                val response =
                    ServiceFactory.apiService.getXiaomiAppStoreLink(XiaomiAppStoreLinkRequest(params))
                        .awaitHiResponse()

                // The callback runs on the main dispatcher even though the request ran on IO.
                withContext(Dispatchers.Main) {
                    when (response.isSuccess()) {
                        true -> {
                            // A successful response with a blank body gives no market URL to open,
                            // so it is reported as 101 instead of opening the store without it.
                            if (response.data.isNullOrBlank()) {
                                loge("-------小米打开异常")
                                jumpResultBlock.invoke(
                                    HBMarketingJumpResult(101, "小米appStore 打开出现异常，无marketUrl")
                                )
                            } else {
                                loge("-------小米打开成功")
                                jumpResultBlock.invoke(
                                    openMarketAppStore(
                                        context, pkg, jumpConfig, response.data
                                    )
                                )
                            }
                        }
                        false -> {
                            if (response.isApiFailed()) {
                                jumpResultBlock.invoke(
                                    HBMarketingJumpResult(
                                        101, "小米appStore 打开出现异常 ${response.msg}"
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } else {
            jumpResultBlock.invoke(
                openMarketAppStore(context, pkg, jumpConfig, null)
            )
        }

    }

    @VisibleForTesting
    internal fun openMarketAppStore(
        context: Context,
        pkg: String,
        jumpConfig: HBMarketingJumpConfig,
        xiaomiMarketUrl: String?
    ): HBMarketingJumpResult {
        return try {
            // The Xiaomi URL becomes marketUrl, or an empty string when null, so non-Xiaomi
            // devices always pass an empty marketUrl.
            val hbJumpConfig = getJumpConfigByMarketing(jumpConfig, xiaomiMarketUrl)
            OpenMarketHelper.open(context, pkg, hbJumpConfig)
            HBMarketingJumpResult.successResult()

        } catch (e: Throwable) {
            HBMarketingJumpResult(101, "appStore 打开出现异常 $e")
        }
    }

    private fun isXiaomi(): Boolean {
        // Compared in lower case with Locale.ROOT, so "Xiaomi" and "XIAOMI" both match, whatever
        // the device locale.
        return Build.MANUFACTURER.lowercase(Locale.ROOT) == "xiaomi"
    }

    private fun getJumpConfigByMarketing(
        jumpConfig: HBMarketingJumpConfig,
        xiaomiMarketUrl: String?
    ): HBJumpConfig {
        return HBJumpConfig().also {
            it.wakePortLink = jumpConfig.wakePortLink
            it.androidPkgName = jumpConfig.androidPkgName
            it.link = jumpConfig.link
            it.marketUrl = xiaomiMarketUrl ?: ""
        }
    }
}
