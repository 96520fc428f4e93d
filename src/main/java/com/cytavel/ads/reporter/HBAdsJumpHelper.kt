/*
 * Sends an ad creative's click to a destination chosen by its ext link type: app store, mini
 * program, deep link, or the creative's plain link for any other value. Every route returns an
 * HBJumpResult. The codes used here are 101 for a thrown exception, 102 for missing parameters or
 * a missing router handler, 103 when every deep-link fallback fails and 104 when com.tencent.mm is
 * not installed. Success results carry a variant number. The deep-link route falls back to the
 * app-store route and then to the plain link.
 */
package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBJumpConfig
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.ClickUtils

/**
 * 一些默认的跳转操作： 如跳转应用商城
 */

class HBAdsJumpHelper {

    /**
     * 解析数据并按 linkType 跳转
     */
    fun gotoJump(
        context: Context,
        creativeBean: HBAdCreativeBean,
    ): HBJumpResult = try {
        // A null ext makes linkType null, which lands in the else branch and opens
        // creativeBean.link.
        val linkType = creativeBean.ext?.linkType
        val jumpConfig = creativeBean.ext?.jumpConfig
        when (linkType) {
            "appStore" -> jumpAppStore(context, creativeBean, jumpConfig)
            "applet" -> jumpMiniProgram(context, creativeBean, jumpConfig)
            "deeplink" -> jumpDeepLink(context, creativeBean, jumpConfig)
            else -> {
                HBReporterManager.openUrl(context, creativeBean, creativeBean.link)
                HBJumpResult.successResult()
            }
        }
    } catch (e: Throwable) {
        // Catches anything the routes throw, including a URISyntaxException from Intent.parseUri
        // on a malformed deep link, and returns it as code 101.
        HBJumpResult(101, "跳转异常, $e")
    }

    /**
     * 跳转到应用推广
     * @param context Context
     * @param creativeBean HBAdCreativeBean?
     * @param jumpConfig HBJumpConfig?
     */
    private fun jumpAppStore(
        context: Context,
        creativeBean: HBAdCreativeBean? = null,
        jumpConfig: HBJumpConfig?
    ): HBJumpResult {
        val pkgName = jumpConfig?.androidPkgName
        // isNullOrBlank also lets pkgName be used as non-null below.
        if (pkgName.isNullOrBlank()) return HBJumpResult(102, "跳转应用市场失败，androidPkgName 为空")
        // 如果已经安装该应用，直接打开
        return if (ClickUtils.queryIntentAndStartByPkg(context, pkgName)) HBJumpResult.successResult(1)
        else try {
            // Runs only when queryIntentAndStartByPkg returns false. Result 2 marks the market
            // path, and result 1 marks a direct launch.
            OpenMarketHelper.open(context, pkgName, jumpConfig)
            HBJumpResult.successResult(2)
        } catch (e: Throwable) {
            HBJumpResult(101, "appStore 打开出现异常 $e")
        }

    }

    /**
     * 打开小程序
     *
     * @param context Context
     * @param creativeBean HBAdCreativeBean?
     * @param jumpConfig HBJumpConfig?
     * @return JumpResult
     */
    private fun jumpMiniProgram(
        context: Context,
        creativeBean: HBAdCreativeBean? = null,
        jumpConfig: HBJumpConfig?
    ): HBJumpResult {
        // A missing path becomes an empty string before parameter replacement, so only userName is
        // checked.
        val link = HBReporterManager.replaceAdSourceParamV2(context, jumpConfig?.path ?: "", creativeBean?._liveUUID)
        val userName = jumpConfig?.userName
        // 检验下 参数是否合法，userName 合法性
        return if (userName.isNullOrBlank()) {
            HBJumpResult(102, "跳转小程序参数校验失败! [$userName $link]")
        } else {
            // Without a router handler the jump returns 102 instead of throwing.
            val routeHandler = AdsUtil.adsConfig.getAdRouterHandler()
                ?: return HBJumpResult(102, "小程序路由跳转处理器没有初始化! ")
            // The handler's outcome is not checked. The result depends only on whether
            // com.tencent.mm is installed, giving 3 or 104.
            routeHandler.openMiniProgram(context, userName, link, 0)
            // 假设 微信小程序 跳转都会成功
            if (ClickUtils.hasApkInstalled(context, "com.tencent.mm")) {
                HBJumpResult.successResult(3)
            } else {
                HBJumpResult(104, "跳转微信小程序失败，设备没有安装微信!")
            }
        }
    }

    /**
     * 打开 deepLink
     *
     * @param context Context
     * @param creativeBean HBAdCreativeBean?
     * @param jumpConfig HBJumpConfig?
     * @return JumpResult
     */
    private fun jumpDeepLink(context: Context, creativeBean: HBAdCreativeBean? = null, jumpConfig: HBJumpConfig?): HBJumpResult {
        // All three values are optional. Any non-blank one starts the chain of deep link, then app
        // store, then link.
        val deepLink = HBReporterManager.replaceAdSourceParamV2(context, jumpConfig?.wakePortLink, creativeBean?._liveUUID)
        val pkg = jumpConfig?.androidPkgName
        val link = HBReporterManager.replaceAdSourceParamV2(context, jumpConfig?.link, creativeBean?._liveUUID)
        // 如果 多个链接都是空的
        if (deepLink.isNullOrBlank() && pkg.isNullOrBlank() && link.isNullOrBlank()) {
            return HBJumpResult(102, "deeplink 跳转失败! wakePortLink & androidPkgName & link 都是空")
        }
        // deepLink 可用时，指定了 pkg 则限定包名
        if (!deepLink.isNullOrBlank()) {
            // URI_INTENT_SCHEME also parses intent: URIs with extras. A malformed string throws
            // here, and gotoJump catches it.
            val intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector and removing the URI-grant flags means the parsed
            // URI cannot name an exact component or carry URI permission grants. Only the
            // browsable category and the optional package narrow the target.
            intent.component = null
            intent.selector = null
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            if (!pkg.isNullOrBlank()) {
                intent.`package` = pkg
            }
            // If nothing starts, control falls through to the store and link fallbacks instead of
            // returning.
            if (ClickUtils.queryIntentAndStart(context, intent)) {
                return HBJumpResult.successResult(1)
            }
        }
        // 打开应用商店
        if (!pkg.isNullOrBlank()) {
            // A failed store jump is not returned, so the link still gets a chance. For example,
            // if the deep link is unhandled and the store throws 101, a non-blank link still opens
            // and the call succeeds.
            val jumpResult = jumpAppStore(context, creativeBean, jumpConfig)
            if (jumpResult.hasSuccess()) return jumpResult
        }

        // 打开link
        if (!link.isNullOrBlank()) {
            HBReporterManager.openUrl(context, creativeBean, link)
            return HBJumpResult.successResult()
        }
        // Reached when the deep link did not start, the store was skipped or failed, and link is
        // blank.
        return HBJumpResult(103,
                "deeplink 唤起失败!  [deepLink: $deepLink link: $link pkg: $pkg]")
    }
}
