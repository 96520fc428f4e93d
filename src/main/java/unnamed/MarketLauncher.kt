/*
 * Sends the user to an app store page for a given package, trying first a store picked from the
 * device's manufacturer and brand, then each listed store that is installed, and last a web page
 * opened in a browser. openAppMarket drives this path: detectMarketPackage picks the brand store,
 * and openSpecificMarket fires an explicit view intent whose URI comes from buildMarketUri.
 * findInstalledMarket walks marketPackageList using isPackageInstalled, and openSpecificWebMarket
 * fills a template through buildMarketUrl and passes it to openWebUrl. The object holds only
 * constant lookup data, so its calls need no setup or order.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

/**
 * 应用市场启动器
 * 负责启动各种应用市场的逻辑
 */
object MarketLauncher {

    // 依次查找的已安装应用市场
    private val marketPackageList = listOf(
        MarketPackages.huaweiMarket,
        MarketPackages.xiaomiMarket,
        MarketPackages.oppoMarket,
        MarketPackages.vivoMarket,
        MarketPackages.honorMarket,
        MarketPackages.tencentMarket,
        MarketPackages.qihooMarket,
        MarketPackages.baiduMarket,
        MarketPackages.wandoujiaMarket,
        MarketPackages.meizuMarket,
        MarketPackages.samsungMarket
    )

    // 应用市场包名 -> 网页链接模板
    private val marketUrlTemplates = mapOf(
        MarketPackages.huaweiMarket to MarketUrls.huaweiUrl,
        MarketPackages.xiaomiMarket to MarketUrls.xiaomiUrl,
        MarketPackages.oppoMarket to MarketUrls.oppoUrl,
        MarketPackages.vivoMarket to MarketUrls.vivoUrl,
        MarketPackages.honorMarket to MarketUrls.honorUrl,
        MarketPackages.tencentMarket to MarketUrls.tencentUrl,
        MarketPackages.qihooMarket to MarketUrls.qihooUrl,
        MarketPackages.baiduMarket to MarketUrls.baiduUrl,
        MarketPackages.wandoujiaMarket to MarketUrls.wandoujiaUrl,
        MarketPackages.meizuMarket to MarketUrls.meizuUrl,
        MarketPackages.samsungMarket to MarketUrls.samsungUrl
    )

    // 国内常用应用市场包名
    object MarketPackages {
        // These names serve both as the explicit target of the store intent and as the keys that
        // pick the URI scheme and the web template.
        const val huaweiMarket = "com.huawei.appmarket"           // 华为应用市场
        const val xiaomiMarket = "com.xiaomi.market"              // 小米应用商店
        const val oppoMarket = "com.oppo.market"                  // OPPO应用商店
        const val vivoMarket = "com.bbk.appstore"                 // vivo应用商店
        const val honorMarket = "com.hihonor.appmarket"           // 荣耀应用商店
        const val tencentMarket = "com.tencent.android.qqdownloader" // 应用宝
        const val qihooMarket = "com.qihoo.appstore"              // 360手机助手
        const val baiduMarket = "com.baidu.appsearch"             // 百度手机助手
        const val wandoujiaMarket = "com.wandoujia.phoenix2"      // 豌豆荚
        const val meizuMarket = "com.meizu.mstore"                // 魅族应用商店
        const val samsungMarket = "com.sec.android.app.samsungapps" // 三星应用商店
    }

    // 应用市场网页链接模板
    object MarketUrls {
        /**
         * Each template carries the literal placeholder %packageName%, which is swapped for the
         * package name wherever it appears. The huawei and honor entries are the same string, so
         * both stores open the same web page.
         */
        const val huaweiUrl = "https://appgallery.huawei.com/app/C%packageName%"
        const val xiaomiUrl = "https://app.mi.com/details?id=%packageName%"
        const val oppoUrl = "https://api.oppomobile.com/app/detail?id=%packageName%"
        const val vivoUrl = "https://api.vivo.com.cn/app/detail?id=%packageName%"
        const val honorUrl = "https://appgallery.huawei.com/app/C%packageName%"
        const val tencentUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=%packageName%"
        const val qihooUrl = "https://zhushou.360.cn/detail/index/soft_id/%packageName%"
        const val baiduUrl = "https://shouji.baidu.com/software/%packageName%.html"
        const val wandoujiaUrl = "https://www.wandoujia.com/apps/%packageName%"
        const val meizuUrl = "https://app.meizu.com/apps/public/detail?package_name=%packageName%"
        const val samsungUrl = "https://apps.samsung.com/appquery/appDetail.as?appId=%packageName%"
    }

    /**
     * 启动应用市场查看指定应用
     * @param context 上下文
     * @param packageName 要查看的应用包名（默认为当前应用）
     */
    fun openAppMarket(context: Context, packageName: String = context.packageName) {
        // 首先尝试根据设备品牌确定应用市场
        val brandMarket = detectMarketPackage()

        // 尝试打开品牌对应的应用市场
        if (brandMarket != null) {
            // The brand store is launched without an install check; a failed launch returns false
            // and falls through. If that store is installed, it is tried again in the list walk
            // below.
            if (openSpecificMarket(context, brandMarket, packageName)) {
                return // 成功打开品牌应用市场
            }
        }

        // 如果品牌市场不可用，查找任何可用的国内应用市场
        if (findInstalledMarket(context, packageName)) {
            // Otherwise the web page is used, for the brand store if one was detected, or else the
            // tencent template.
            return
        }

        // 如果没有找到任何应用市场，尝试使用默认市场网页版
        openSpecificWebMarket(context, brandMarket ?: MarketPackages.tencentMarket, packageName)
    }

    /**
     * 根据设备品牌自动判断最合适的应用市场
     */
    private fun detectMarketPackage(): String? {
        // Lowercasing makes the substring checks case-insensitive, so a BRAND of "HUAWEI" becomes
        // "huawei" and matches.
        val manufacturer = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()

        // The first matching branch wins. For example, a manufacturer of "huawei" with a brand of
        // "honor" returns the huawei store, because that check comes before the honor one.
        return when {
            manufacturer.contains("huawei") || brand.contains("huawei") -> MarketPackages.huaweiMarket
            // Devices reporting redmi are sent to the xiaomi store.
            manufacturer.contains("xiaomi") || brand.contains("xiaomi") ||
                    manufacturer.contains("redmi") || brand.contains("redmi") -> MarketPackages.xiaomiMarket
            manufacturer.contains("oppo") || brand.contains("oppo") -> MarketPackages.oppoMarket
            manufacturer.contains("vivo") || brand.contains("vivo") -> MarketPackages.vivoMarket
            manufacturer.contains("honor") || brand.contains("honor") -> MarketPackages.honorMarket
            manufacturer.contains("meizu") || brand.contains("meizu") -> MarketPackages.meizuMarket
            manufacturer.contains("samsung") || brand.contains("samsung") -> MarketPackages.samsungMarket
            else -> null // 无法确定厂商，稍后会尝试查找可用商店
        }
    }

    /**
     * 查找设备上已安装的国内应用市场
     */
    private fun findInstalledMarket(context: Context, packageName: String): Boolean {
        // List order sets priority. An installed store whose launch throws is skipped, and the
        // walk goes on to the next entry.
        for (marketPackage in marketPackageList) {
            if (isPackageInstalled(context, marketPackage)) {
                if (openSpecificMarket(context, marketPackage, packageName)) {
                    return true
                }
            }
        }
        // Reached when no listed store is installed or every installed one failed to launch.
        return false
    }

    /**
     * 打开指定的应用市场
     */
    fun openSpecificMarket(context: Context, marketPackage: String, packageName: String = context.packageName): Boolean {
        // Any exception from startActivity, for example no activity in that store handling the
        // URI, turns into false instead of reaching the caller.
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = buildMarketUri(marketPackage, packageName)
                // setPackage makes the intent explicit, so only this store can receive it and no
                // chooser appears.
                setPackage(marketPackage)
                // NEW_TASK lets this start from a context that is not an Activity, such as the
                // application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 打开指定的应用市场网页版
     */
    fun openSpecificWebMarket(context: Context, marketPackage: String, packageName: String = context.packageName) {
        // There is no check that a browser exists; openWebUrl handles a failed launch.
        val webUrl = buildMarketUrl(marketPackage, packageName)
        openWebUrl(context, webUrl)
    }

    /**
     * 根据应用市场生成对应的网页链接
     */
    private fun buildMarketUrl(marketPackage: String, packageName: String): String {
        // An unknown store package falls back to the tencent template, so any string passed in
        // still yields a URL.
        val template = when (marketPackage) {
            MarketPackages.huaweiMarket -> MarketUrls.huaweiUrl
            MarketPackages.xiaomiMarket -> MarketUrls.xiaomiUrl
            MarketPackages.oppoMarket -> MarketUrls.oppoUrl
            MarketPackages.vivoMarket -> MarketUrls.vivoUrl
            MarketPackages.honorMarket -> MarketUrls.honorUrl
            MarketPackages.tencentMarket -> MarketUrls.tencentUrl
            MarketPackages.qihooMarket -> MarketUrls.qihooUrl
            MarketPackages.baiduMarket -> MarketUrls.baiduUrl
            MarketPackages.wandoujiaMarket -> MarketUrls.wandoujiaUrl
            MarketPackages.meizuMarket -> MarketUrls.meizuUrl
            MarketPackages.samsungMarket -> MarketUrls.samsungUrl
            else -> MarketUrls.tencentUrl // 默认使用应用宝
        }

        return template.replace("%packageName%", packageName)
    }

    /**
     * 构建应用市场Uri链接
     */
    private fun buildMarketUri(marketPackage: String, packageName: String): Uri {
        return when (marketPackage) {
            MarketPackages.huaweiMarket -> {
                Uri.parse("appmarket://details?id=$packageName")
            }
            MarketPackages.xiaomiMarket -> {
                Uri.parse("market://details?id=$packageName")
            }
            MarketPackages.oppoMarket -> {
                Uri.parse("oppomarket://details?pack=$packageName")
            }
            MarketPackages.vivoMarket -> {
                Uri.parse("vivomarket://details?id=$packageName")
            }
            MarketPackages.honorMarket -> {
                Uri.parse("appmarket://details?id=$packageName")
            }
            else -> {
                Uri.parse("market://details?id=$packageName")
            }
        }
    }

    /**
     * 统一的网页链接打开方法
     */
    private fun openWebUrl(context: Context, url: String) {
        // A failed launch shows a short toast and is not reported back, because this method
        // returns nothing.
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "无法打开浏览器", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 检查应用是否已安装
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // Only NameNotFoundException counts as not installed. On Android 11 and later, a store not
        // made visible to this app through package visibility may also be reported as absent.
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 生成所有市场的网页链接
     */
    fun generateAllWebUrls(packageName: String): Map<String, String> {
        // Keys are store package names. This map and the when in buildMarketUrl hold the same
        // pairings, so adding a store means updating both of them and marketPackageList.
        return marketUrlTemplates.mapValues { entry ->
            entry.value.replace("%packageName%", packageName)
        }
    }

    /**
     * 测试方法：使用网页版应用市场
     */
    fun testOpenWebMarket(context: Context, marketPackage: String, packageName: String = context.packageName) {
        // Behaves exactly like openSpecificWebMarket, including the tencent fallback for unknown
        // store packages.
        openSpecificWebMarket(context, marketPackage, packageName)
    }
}
