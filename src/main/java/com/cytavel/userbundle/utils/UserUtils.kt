// 用户模块通用工具类
@file:JvmName("UserUtils")

package com.cytavel.userbundle.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.UbtTracker as HiUbt
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.util.DensityUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 为 TextView 设置左、上、右、下图标，资源 id 为 0 时该方向不设置
 */
fun setCompoundIcons(textView: TextView?, lefIcon: Int, topIcon: Int, rightIcon: Int, bottomIcon: Int) {
    // A null TextView or context returns before any drawable is loaded, so nothing changes.
    val resources = textView?.context?.resources ?: return

    var leftDrawable: Drawable? = null
    var rightDrawable: Drawable? = null
    var topDrawable: Drawable? = null
    var bottomDrawable: Drawable? = null

    // A resource id of 0 leaves that side's drawable null, and passing null to
    // setCompoundDrawables clears any icon already on that side.
    if (lefIcon != 0) {
        leftDrawable = resources.getDrawable(lefIcon)
        // setCompoundDrawables draws with the bounds already set on each drawable, so each one is
        // sized here to its minimum width and height.
        leftDrawable!!.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight())
    }
    if (rightIcon != 0) {
        rightDrawable = resources.getDrawable(rightIcon)
        rightDrawable!!.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight())
    }
    if (topIcon != 0) {
        topDrawable = resources.getDrawable(topIcon)
        topDrawable!!.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight())
    }
    if (bottomIcon != 0) {
        bottomDrawable = resources.getDrawable(bottomIcon)
        bottomDrawable!!.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight())
    }

    textView!!.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable)
}

/**
 * 获取状态栏高度
 *
 * @return 状态栏高度 px
 */
fun getStatusBarHeight(context: Context): Int {
    val resources = context.resources
    // getIdentifier returns 0 when the system dimen is missing, which falls back to 23dp converted
    // by DensityUtils.dp2px.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return when {
        resourceId > 0 -> resources.getDimensionPixelSize(resourceId)
        else -> DensityUtils.dp2px(context, 23f)
    }
}

/**
 * 判断是否是正式或预发环境
 * @param envTag envTag
 */
fun isProOrPre(envTag: String): Boolean {
    return "pro" == envTag || "pre" == envTag
}


/**
 * 构建 URL
 */
fun buildH5Url(path: String): String {
    // A null server env counts as "pro". For "pro", "pre" or an empty env no env segment is added,
    // while "test" with path "home" gives the base URL followed by /test/latest/home.
    var serverEnv: String = GatewayConfig.getInstance().getServerEnv() ?: "pro"
    val sb = StringBuilder("https://m.sample-platform.example/AppPlatformH5")

    // 非正式、预发环境时拼接环境名
    if (0 != serverEnv.length && !isProOrPre(serverEnv)) {
        sb.append("/").append(serverEnv)
    }

    sb.append("/latest/$path")

    return sb.toString()
}

/**
 * @param uri       网络URI
 * @param paramName 需要获取的值的key
 * @return 获取指定URL路径中的参数值，key 为空或获取异常时，返回defaultValue
 */
fun getUrlParam(uri: Uri, paramName: String?, defaultValue: String?): String? {
    var paramValue = defaultValue
    if (paramName.isNullOrBlank()) {
        // Only a null or blank key keeps defaultValue; a missing parameter makes getQueryParameter
        // return null, which replaces it.
        return paramValue
    }

    try {
        paramValue = uri.getQueryParameter(paramName)
    } catch (e: Exception) {
        // A failure, such as the exception getQueryParameter throws for a non-hierarchical URI, is
        // reported as a custom event with the key and message, and defaultValue is returned.
        HiUbt.getInstance().track(CustomUbtEvent("get_url_param_error", "platform_error")
                .putBusinessInfo("key", paramName)
                .putBusinessInfo("msg", e.message))
    }

    return paramValue
}

/**
 * 判断是否存在token，本地存储获得
 */
fun hasStoredToken(): Boolean {
    // TextUtils.isEmpty is true for null or an empty string, so either case counts as no token.
    return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())
}

/**
 * 解析为 Float，为空或解析失败时返回 -1
 */
fun String?.toFloatOrNegative(): Float {
    var result = -1f
    // Null, empty or unparsable input gives -1f: "abc" gives -1f and "2.5" gives 2.5f, so a real
    // value of -1 looks the same as a failure.
    if (this != null && this.isNotEmpty()) {
        try {
            result = this.toBigDecimalOrNull()?.toFloat() ?: -1f
        } catch (e: Exception) {
            // ignore
        }
    }
    return result
}

/**
 * 检测微信是否安装
 */
fun isWeChatInstalledByPackage(context: Context): Boolean {
    return try {
        // getPackageInfo throws NameNotFoundException when the package is not found, which maps to
        // false.
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * 检测微信是否安装
 */
fun isWxAppInstalled(context: Context): Boolean {
    // A new API instance with a null app id is created on every call.
    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, null)
    return wxApi.isWXAppInstalled
}

/**
 * 首页是否进行微信检测（配置中心开关，默认开启）
 */
fun isWeixinCheckEnabled(): Boolean {
    // The config-center switch defaults to true, and the elvis also turns a null result into true.
    return ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("platform_home_weixin_check", true)
            ?: true
}
