/*
 * Redirects an http(s) URL to a locally packaged H5 app when the user is in the experiment group
 * and a downloaded offline config has a matching entry. interceptUrl checks the URL scheme and the
 * AB result first. It then loads the config through getOfflineConfig, which reads memory, then
 * preferences, and starts a background network refresh. Each entry is tested for env, base-URL
 * pattern and offline-URL prefixes, and the first match starts the app. The volatile offlineConfig
 * is shared by the caller thread and the refresh coroutine, so a call made before any config is
 * stored returns false until a later refresh fills it.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.blankj.utilcode.util.GsonUtils
import com.talrelia.cknetworking.http.OkHttpFactory
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bifrost.BifrostManager
import com.cytavel.bifrost.model.MPaaSOfflineItem
import com.cytavel.bifrost.model.OfflineConfig
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.gateway.GatewayConfig
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request

object BifrostOfflineInterceptManager {
    /**
     * getBaseUrl picks PRO_URL only when the gateway env is exactly "pro"; any other env gets
     * TEST_URL.
     */
    private const val PRO_URL = "https://m.mobility.example/AppH5Deploy/mPaaSOffline.json"
    private const val TEST_URL = "https://m.mobility.example/AppH5Deploy/mPaaSOfflineTest.json"

    private const val SP_KEY_OFFLINE_CONFIG = "BIFROST_OFFLINE_CONFIG"

    private val h5AppProvider: H5AppProvider by lazy { H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider }
    /**
     * Written from the GlobalScope coroutine and read on the caller thread, hence volatile; stays
     * null until preferences or the network supply a config.
     */
    @Volatile
    private var offlineConfig: OfflineConfig? = null

    /**
     * 拦截Url
     * @param requestCode Activity.startActivityForResult的入参，具体见"Activity.startActivityForResult"
     * @param callback 打开地址的回调，具体见"ActivityResultCallback"
     */
    fun interceptUrl(
        context: Context,
        url: String?, requestCode: Int? = null,
        callback: ActivityResultCallback? = null,
        params: Bundle? = null
    ): Boolean {
        // Returning false tells the caller to open the URL itself; anything not starting with
        // "http" is never intercepted.
        if (url.isNullOrEmpty() || !url.startsWith("http")) return false
        if (!isInExperimentGroup(context)) return false
        val oConfig = getOfflineConfig(context) ?: return false
        // Lowercased so it can be compared with each entry's env; entries for other envs are
        // skipped.
        val env = GatewayConfig.getInstance().getEnv().lowercase(Locale.getDefault())
        oConfig.mPaaSOfflineList?.forEach {
            if (it.env != env) {
                Logger2.debug("Nebula", "${it.env} != $env ")
                return@forEach
            }
            val matcher = Pattern.compile(it.baseUrl?.trim() + File.separatorChar + "\\w*.html").matcher(url)
            if (!matcher.find()) return@forEach
            if (!includeInOfflineUrlList(url, it.offlineUrl)) {
                Logger2.debug("Nebula", "!includeInOfflineUrlList")
                return@forEach
            }
            // The matched text is replaced by entryPath, so with entryPath "/www/index.html" the
            // example becomes "/www/index.html?x=1"; a null entryPath removes the match.
            val find = matcher.group()
            val newUrl = url.replace(find, it.entryPath ?: "")
            // A caller-supplied params bundle is modified in place, and its "url" key is
            // overwritten.
            val newBundle = params ?: Bundle()
            newBundle.putString("url", newUrl)
            // If the package is available, the app opens with the rewritten URL. Otherwise the
            // package is queued for preload and the original online URL opens, still carrying
            // newBundle.
            if ((H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider).isAvailable(it.h5Id, it.version)) {
                BifrostManager.instance.startHelloH5App(context, it.h5Id, newBundle, requestCode, callback)
            } else {
                val preloadMap = mutableMapOf<String, String>()
                // The preload map stays empty unless both h5Id and version are present.
                if (!it.h5Id.isNullOrEmpty() && !it.version.isNullOrEmpty()) {
                    preloadMap[it.h5Id!!] = it.version!!
                }
                BifrostPreloadManager.preloadH5App(preloadMap)
                BifrostManager.instance.startHelloH5Url(context, url, newBundle, requestCode, callback)
            }
            Logger2.debug("Nebula", "BifrostOfflineInterceptManager. matcher find.")
            // Only the first matching entry is used; later entries are never checked.
            return true
        }
        return false
    }

    private fun isInExperimentGroup(context: Context): Boolean {
        val result = AbTestManager.getInstance().getABTestCacheResult(context, "202206011429473163", "202206011429473503")
        // The user counts as in the group unless the AB result is the default version ID passed
        // above.
        return result.versionId != "202206011429473503"
    }

    private fun matchLatestVersion(appId: String, appVersion: String): Boolean {
        val version = h5AppProvider.getVersion(appId)
        Logger2.debug("Nebula", "$appId $appVersion $version")
        return (version.isNullOrEmpty() || version == appVersion)
    }

    private fun includeInOfflineUrlList(url: String?, offlineUrl: List<String>?): Boolean {
        // An empty list allows every URL that matched the base pattern, but a null list falls
        // through the empty loop and returns false.
        if (offlineUrl?.isEmpty() == true) {
            Logger2.debug("Nebula", "isEmpty==true")
            return true
        }
        for (ou in offlineUrl.orEmpty()) {
            if (url?.startsWith(ou) == true) {
                Logger2.debug("Nebula", "startsWith==true")
                return true
            }
        }
        return false
    }

    private fun getOfflineConfig(context: Context): OfflineConfig? {
        if (offlineConfig != null) {
            Logger2.debug("Nebula", "BifrostOfflineInterceptManager. Get data from memory")
            return offlineConfig
        }
        val data = PreferenceHelper.getInstance(context).getString(SP_KEY_OFFLINE_CONFIG, "")
        if (!TextUtils.isEmpty(data)) {
            Logger2.debug("Nebula", "BifrostOfflineInterceptManager. Get data from file")
            offlineConfig = GsonUtils.fromJson(data, OfflineConfig::class.java)
        }
        // Launched whenever memory was empty, even if preferences supplied a value; exceptions
        // from the request are only logged.
        GlobalScope.launch {
            try {
                getOfflineConfigByNet(context)
            } catch (e: Exception) {
                Logger2.debug("Nebula", "BifrostOfflineInterceptManager. request failed:${e.message}")
            }
        }
        // Returns the preference value or null without waiting for the network result.
        return offlineConfig
    }

    private fun getOfflineConfigByNet(context: Context) {
        val url = getBaseUrl()
        val request: Request = Request.Builder().url(url).get().build()
        val client = OkHttpFactory.createClient()
        // A synchronous call, which is acceptable here because it runs on the coroutine's
        // background thread.
        val response = client.newCall(request).execute()
        if (response.isSuccessful) {
            val body = response.body()?.string()
            val config = GsonUtils.fromJson(body, OfflineConfig::class.java)
            // Both the raw body and the parsed config are kept only when the body parses, passes
            // isValid and has a new version; storing the body lets the next launch rebuild the
            // config from preferences.
            if (config != null && config.isValid() && config.version != offlineConfig?.version) {
                PreferenceHelper.getInstance(context).putString(SP_KEY_OFFLINE_CONFIG, body)
                Logger2.debug("Nebula", "BifrostOfflineInterceptManager. Get data from network")
                this.offlineConfig = config
            } else
                Logger2.debug("Nebula", "BifrostOfflineInterceptManager. invalid or same version")
        } else {
            Logger2.debug("Nebula", "BifrostOfflineInterceptManager. response.code:${response.code()}")
            response.close()
        }
    }

    private fun getBaseUrl(): String =
        if (GatewayConfig.getInstance().getEnv() == "pro") PRO_URL else TEST_URL

}
