/*
 * Sets up the ad SDK from an app-supplied config, then routes clicks, login, location and exposure
 * or click reports through it. initialize stores the click listener, initializes AdsUtil, installs
 * the base ads layer with a report helper, registers the card framework config, reads a remote
 * mutex switch and creates the plugin. openUrl relies on the listener that initialize stores, so
 * URLs passed before initialize are dropped. The V2 report methods turn an ad unit id and a
 * creative id into a source and an index before handing off to the index-based reporters.
 */
package com.cytavel.ads

import android.app.Application
import android.content.Context
import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.IOnLoginCallback
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.library_ads_base.AdsBaseInstaller
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.IPrivacyPolicyChecker
import com.cytavel.ads.library_ads_base.interfaces.IReportHelper
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.plugincore.HBAdPlugin
import com.cytavel.ads.plugincore.hello.HBHelloReportManager
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.v2.configs.CardClickListener
import com.cytavel.magiccube.v2.configs.CityInfoProvider
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.configs.Navigator2
import com.cytavel.magiccube.v2.configs.UserProvider
import kotlin.jvm.JvmStatic

object HBMobileAds {

    /**
     * Set only by initialize; while it is null, openUrl does nothing with a URL.
     */
    private var clickListener: HBAdClickListener? = null
    var schemeUrl: String = ""
        @JvmStatic set

    /**
     * 正常策略
     */
    const val STRATEGY_NORMAL = 100
    /**
     * 跳过开屏广告策略
     */
    const val STRATEGY_SPLASH_SKIP = 101

    /**
     * Defaults to STRATEGY_NORMAL; the setter is exposed to Java as a static method.
     */
    var strategy: Int = STRATEGY_NORMAL
        @JvmStatic set

    const val MUTUAL_KEY = "app_mutex_admaster"
    /**
     * Becomes true only when the remote switch reads true during initialize; nothing here sets it
     * back to false.
     */
    var isMutual = false
    var hasShownMutual = false


    /**
     * Builds a new BaseRequest on each call and returns its app part; getDeviceInfo does the same
     * for the device part.
     */
    fun getAppInfo(): Any? {
        return BaseRequest().app
    }

    fun getDeviceInfo(): Any? {
        val requestData = BaseRequest()
        return requestData.device
    }

    /**
     * A null click listener is only logged, so initialization still finishes and openUrl later
     * ignores every URL.
     */
    fun initialize(context: Application, channel: String, config: BaseAdsConfig) {

        clickListener = config.getClickListener()

        if (clickListener == null) {
            loge("Ads", "AdsConfig.HBAdClickListener 不能为空！")
        }

        AdsUtil.init(context, config)

        AdsBaseInstaller.Builder()
            .setDebug(!config.isRelease)
            .setReportHelper(object : IReportHelper {
                override fun reportCustom(
                    pointId: String,
                    categoryId: String,
                    busInfo: HashMap<String, String>?
                ) {
                    // If the config returns no reporter, the custom event is dropped.
                    AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelCustomEvent(
                        pointId,
                        categoryId,
                        busInfo
                    )
                }

            })
            .setTag("HBAndroidMobileAds")
            .build(context)
            .install()


        // Each location getter calls config.getGpsInfo() again, so it follows later changes; a
        // null GPS info yields empty strings and 0.0 coordinates.
        val cubeConfig =  CubeConfig.Builder()
            .withLocationManager(object : CityInfoProvider {
                override fun getAdCode(): String = config.getGpsInfo()?.ad.orEmpty()
                override fun getCityCode(): String = config.getGpsInfo()?.city.orEmpty()
                override fun getLat(): Double = config.getGpsInfo()?.lat ?: 0.0
                override fun getLng(): Double = config.getGpsInfo()?.lon ?: 0.0
            })
            .withClickHandler( object : CardClickListener {
                override fun onCardClick(url: String) {
                    // Card clicks and router navigation both go through openUrl and end at the
                    // same click listener.
                    openUrl(context, url)
                }
            })
            .withRouter(object : Navigator2 {
                override fun navigator(url: String) {
                    openUrl(context, url)
                }
            })
            .withUserManager(object : UserProvider {
                override fun getUserToken(): String {
                    // A null token, id or guid on the current user is returned as an empty string.
                    return AccountManager.getInstance().user.token.orEmpty()
                }

                override fun getUserNewId(): String {
                    return AccountManager.getInstance().user.userNewId.orEmpty()
                }

                override fun getUserGuid(): String {
                    return AccountManager.getInstance().user.guid.orEmpty()
                }


                override fun hasLogin(): Boolean {
                    // Without a loginHandler, hasLogin reports false and gotoLogin does nothing,
                    // so the login callback is never invoked.
                    config.loginHandler?.let {
                        return it.hasLogin()
                    }
                    return false
                }

                override fun gotoLogin(callback: UserProvider.LoginCallback) {
                    config.loginHandler?.gotoLogin(object : IOnLoginCallback {
                        override fun onLoginSuccess() {
                            callback.onLoginSuccess()
                        }

                        override fun onLoginFailed() {
                            callback.onLoginFailed()
                        }

                    })
                }
            })
            .withDebugMode(!config.isRelease)
            .build(context)


        MagicCubeManager.init(cubeConfig)

        // 获取开关
        try {
            // If reading the switch throws, the exception is printed and isMutual keeps its
            // previous value.
            val mutualSwitch = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getBoolean("admaster_mutex_switch", false)
            logd("admaster_mutex_switch: ${mutualSwitch ?: false}")
            // The comparison with true also treats a null result as off.
            if (mutualSwitch == true) isMutual = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        HBAdPlugin.create("hello", "tencent")
        logd("SDK初始化>>>>>>>>>>>>> 渠道号:${channel}")
    }

    /**
     * A null or empty url is logged and ignored before the listener is reached.
     */
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            logd("跳转链接为空！！")
            return
        }
        clickListener?.onClick(context, url)
    }

    /**
     * Forwards teardown to the hello report manager.
     */
    fun ondestroy(){
        HBHelloReportManager.ondestroy()
    }

    @JvmStatic
    fun setShownMutual(shown: Boolean) {
        hasShownMutual = shown
    }

    /**
     * 根据adUnitId V2 上报曝光事件
     */
    fun reportAdExposeV2(context: Context, adBean: HBAdMetricsBean?, adUnitId: String?, creativeId: String?, isRealTime: Boolean = false) {
        // Example: if adm holds a source with impid "A" whose creatives have ids c1 and c2, then
        // adUnitId "A" with creativeId "c2" gives index 1, and the call becomes
        // reportAdExpose(context, source, 1).
        val list = adBean?.adm
        if (adUnitId.isNullOrBlank() || creativeId.isNullOrBlank() || list.isNullOrEmpty()) {
            return
        }

        val dataBean = list.find { it.impid == adUnitId } ?: return

        val index = dataBean.creative?.indexOfFirst {
            it.id == creativeId
        }

        // indexOfFirst yields -1 when no creative has this id; a null creative list or -1 ends the
        // call without any report.
        if (index == null || index < 0) return

        reportAdExpose(context, dataBean, index, isRealTime)
    }

    fun reportAdClickV2(context: Context, adBean: HBAdMetricsBean?, adUnitId: String?, creativeId: String?, isRealTime: Boolean = true) {
        val list = adBean?.adm
        if (adUnitId.isNullOrBlank() || creativeId.isNullOrBlank() || list.isNullOrEmpty()) {
            return
        }

        val dataBean = list.find { it.impid == adUnitId } ?: return

        val index = dataBean.creative?.indexOfFirst {
            it.id == creativeId
        }

        // Only a null creative list stops the click path here; a -1 index from an unmatched
        // creative id is still passed to reportAdClick.
        if (index == null) {
            return
        }
        reportAdClick(context, dataBean, index, isRealTime)
    }

    fun reportAdExpose(context: Context, source: HBAdSourcesBean, position: Int, isRealTime: Boolean = false) {
        // The UBT exposure is sent before the position is checked, so it goes out even when
        // position is out of range; the valid-exposure report runs only when position matches a
        // creative.
        HBReportHelper.reportAdExposeByUBT(source, position, null)
        val creativeBean = source.creative?.getOrNull(position) ?: return
        HBReportHelper.reportExposedWithValid(context, source, creativeBean)
    }

    fun reportAdClick(context: Context, source: HBAdSourcesBean, position: Int, isRealTime: Boolean = true) {
        // The real-time flag goes straight to the click reporter and defaults to true here.
        HBReportHelper.onAdClick(context, source, position, isRealTime)
    }

    fun preInitThirdSDK(context: Context, plID: String, appId: String) {
        try {
            // Any Throwable that leaves the block is printed and not rethrown, so a failed
            // third-party init never reaches the caller; the init callback ignores both success
            // and error.
            TryCatch {
                val bridge = HBThirdAdsCoreBridge
                bridge.initSDK(context, plID, appId, object : IInitCallback {
                    override fun onError(code: Int, msg: String) {
                    }

                    override fun onSuccess() {
                    }
                })
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun preInitCSJSDK(context: Context, appId: String) {
        // Names the platform with the fixed id "Pangolin"; preInitGDTSDK uses "TencentGDT" in the
        // same way.
        preInitThirdSDK(context, "Pangolin", appId)
    }

    fun preInitGDTSDK(context: Context, appId: String) {
        preInitThirdSDK(context, "TencentGDT", appId)
    }

    /**
     * Passes the checker to AdsBaseUtil, where the base ads layer can read it.
     */
    fun setPrivacyPolicyChecker(privacyPolicyChecker: IPrivacyPolicyChecker) {
        AdsBaseUtil.setPrivacyPolicyChecker(privacyPolicyChecker)
    }
}
