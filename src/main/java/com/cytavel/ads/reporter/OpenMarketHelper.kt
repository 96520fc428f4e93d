package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.XiaomiAppStoreLinkRequest
import com.cytavel.ads.dataservice.model.HBJumpConfig
import com.cytavel.ads.ext.loge
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OpenMarketHelper {

    //主流应用市场
    private val marketMap: HashMap<String, List<String>> by lazy {
        hashMapOf(
            "mi" to listOf("com.xiaomi.market")//小米
        )
    }

    //优先级市场
    private val priorityMarkets: ArrayList<String> by lazy {
        arrayListOf("mi")
    }

    fun open(context: Context, appPkg: String, jumpConfig: HBJumpConfig) {
        var market = ""
        var marketPkg = ""
        for (priorityMarket in priorityMarkets) {
            val packages = marketMap[priorityMarket] ?: continue
            for (packageName in packages) {
                try {
                    // getPackageInfo throws when the package is missing, so the catch below is the
                    // usual not-installed path.
                    context.packageManager.getPackageInfo(packageName, 0) ?: continue
                    marketPkg = packageName
                    market = priorityMarket
                    // This leaves only the inner loop, so a later installed entry in
                    // priorityMarkets would replace this choice.
                    break
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        val marketUrl = jumpConfig.marketUrl

        // Both stay empty when no listed market is installed.
        if (market.isNotBlank() && marketPkg.isNotBlank()) {
            when (market) {
                "mi" -> {  //小米
                    if (!marketUrl.isNullOrBlank()) {
                        try {
                            // The intent is pinned to marketPkg so the Xiaomi store handles the
                            // URL; if starting it throws, the generic details page opens instead.
                            openMarketByUri(context, marketUrl, marketPkg)
                        } catch (e: Throwable) {
                            openMarketDefault(context, appPkg)
                        }
                    } else {
                        ScopeHolder().launch(Dispatchers.IO) {
                            try {
                                val response = ServiceFactory.apiService
                                    .getXiaomiAppStoreLink(
                                        XiaomiAppStoreLinkRequest(
                                            mapOf(
                                                "dispatchPackage" to mapOf(
                                                    "customerParams" to hashMapOf("packageName" to appPkg)
                                                )
                                            )
                                        )
                                    ).awaitHiResponse()
                                withContext(Dispatchers.Main) {
                                    if (response.isSuccess) {
                                        // A successful but blank link is only logged, and nothing
                                        // opens.
                                        if (response.data.isNullOrBlank()) {
                                            loge("-------小米打开异常")
                                        } else {
                                            loge("-------小米打开成功")
                                            openMarketByUri(context, response.data!!, marketPkg)
                                        }
                                    } else {
                                        response.isApiFailed()
                                        openMarketDefault(context, appPkg)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Any request failure falls back to the generic intent on the main
                                // thread, inside its own catch so a failed start stays in the
                                // coroutine.
                                withContext(Dispatchers.Main) {
                                    try {
                                        openMarketDefault(context, appPkg)
                                    } catch (t: Throwable) {
                                        t.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {//其他市场
                    openMarketDefault(context, appPkg)
                }
            }
        } else {
            openMarketDefault(context, appPkg)
        }
    }

    private fun openMarketDefault(context: Context, pkg: String, marketPkg: String? = null) {
        val market = Uri.parse("market://details?id=$pkg")
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!marketPkg.isNullOrBlank())
            intent.setPackage(marketPkg)
        intent.data = market
        context.startActivity(intent)
    }

    private fun openMarketByUri(context: Context, uriStr: String, marketPkg: String?) {
        val market = Uri.parse(uriStr)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!marketPkg.isNullOrBlank())
            intent.setPackage(marketPkg)
        intent.data = market
        context.startActivity(intent)
    }
}
