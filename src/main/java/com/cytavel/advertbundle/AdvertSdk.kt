/*
 * Sets up the advertising layer when the app starts. `initialize` stores the application and host
 * callbacks, initializes WorkManager and builds an `HBAdsConfig` that routes location, ad clicks,
 * mini program launches, event reporting and login back into the app before starting `HBMobileAds`
 * and `RewardAdManager`. Ad page opens and ad login requests both go through `requireLogin`, which
 * either runs at once or waits on a self-removing `LoginService` observer. `initialize` must run
 * before `getLastTabType`, `isLoggedIn` or any ad callback, since these read `application` and
 * `advertInterface`. The privacy checker wrapper caches an AB result in a shared volatile field.
 */
package com.cytavel.advertbundle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkManager
import com.hello.rover.R
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.AdsInfo
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.HBAdLocationImpl
import com.cytavel.ads.config.HBAdUbtReportImpl
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.config.IAdRouterHandler
import com.cytavel.ads.config.IOnAdsHandler
import com.cytavel.ads.config.IOnLoginCallback
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.interfaces.IPrivacyPolicyChecker
import com.cytavel.advertbundle.utils.AdvertCallback
import com.cytavel.advertbundle.utils.AdvertLifecycleWatcher
import com.cytavel.advertbundle.utils.AdvertStore
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.mapbundle.LocationManager
import com.cytavel.platform.service.account.LoginService
import com.cytavel.platform.service.common.miniprogram.MiniProgramService
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.rewardad.RewardAdManager
import com.cytavel.rewardad.configs.RewardAdConfig
import com.cytavel.router.Router
import java.util.HashMap

object AdvertSdk {

    /**
     * `envTag` must equal this exactly for the ad config to be marked release; any other tag,
     * including a different case, counts as non-release.
     */
    private const val PRO = "pro"

    /**
     * Reading this before `initialize` throws `UninitializedPropertyAccessException`, so
     * `getLastTabType` and the ad callbacks depend on initialization order.
     */
    lateinit var application: Application
        private set
    /**
     * Stays null until `initialize`; `notifyContext` tolerates that through a safe call, but
     * `isLoggedIn` does not.
     */
    private var advertInterface: AdvertInterface? = null

    /**
     * 记录ab是在哪一组
     */
    @Volatile
    @JvmStatic
    var abTestResult: AbTestResult? = null

    /**
     * Returns 1 when the `sp_tab_config` preferences have no stored `last_tab_type` value.
     */
    @JvmStatic
    fun getLastTabType() = PreferenceHelper.getPreferences(application, "sp_tab_config").getInt("last_tab_type", 1)

    /**
     * 应用初始化
     */
    @JvmStatic
    fun initialize(
        application: Application,
        envTag: String,
        advertInterface: AdvertInterface
    ) {
        // Used only to log how long the whole setup took, measured up to the reward ad init.
        val initStart: Long = System.currentTimeMillis()
        // Both fields are assigned first because the login handler and the `isLoggedIn` call
        // registered below read them later.
        AdvertSdk.application = application
        AdvertSdk.advertInterface = advertInterface
        if (advertInterface == null) {
            // 请务必确保提供一个合法的advertInterface对象
            throw IllegalStateException("You Should Init with A Valid AdvertInterface !")
        }
        // When the watcher reports completion through `onComplete`, the ad SDK is torn down
        // through `unregister`.
        AdvertLifecycleWatcher(
            application,
            advertInterface.getAdActivityClass(),
            object : AdvertCallback {
                override fun onComplete() {
                    unregister(application)
                }
            }
        )
        // WorkManager throws if it is initialized twice in one process, so `initialize` must be
        // called only once.
        WorkManager.initialize(application, Configuration.Builder().build())
        // Init AD SDK.
        // 初始化广告SDK配置
        val adConfig = HBAdsConfig(
            GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType)
        )
        adConfig.isRelease = PRO == envTag
        // Only hosts that extend the adapter can supply `AdsInfo`; a plain `AdvertInterface`
        // leaves the config's value untouched.
        if(advertInterface is AdvertSdk.AdvertInterfaceAdapter){
            adConfig.adsInfo = advertInterface.getAdsInfo()
        }
        // Each getter asks `LocationManager` at call time, so the ad SDK sees the current location
        // rather than a snapshot taken during init.
        adConfig.setLocationImpl(object : HBAdLocationImpl {
            override fun getAdCode(): String {
                return LocationManager.getInstance().adCode2
            }

            override fun getCityCode(): String {
                return LocationManager.getInstance().cityCode2
            }

            override fun getLat(): Double {
                return LocationManager.getInstance().latLng.latitude
            }

            override fun getLng(): Double {
                return LocationManager.getInstance().latLng.longitude
            }

            override fun getLastPoi(): MutableMap<String, String>? = LocationManager.getInstance().cachedLocationInfo
        })

        adConfig.setOnClickListener(object : HBAdClickListener {
            override fun onClick(context: Context, url: String) {
                val web = UrlRouter.from(context).url(url)
                // Android requires `FLAG_ACTIVITY_NEW_TASK` when an activity is started from a
                // non-activity context such as the Application.
                if (context is Application) {
                    web.flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Goes through `startWebPage`, so a logged-out user is sent to login first and the
                // ad page opens only after login succeeds.
                startWebPage(context, web)
            }
        })
        adConfig.setAdRouterHandler(object : IAdRouterHandler {
            override fun openMiniProgram(
                context: Context,
                userName: String,
                path: String,
                miniProgramType: Int
            ) {
                // Runs the interface's default behaviour and then launches through
                // `MiniProgramService`; if that service is not registered, the safe call below
                // does nothing.
                super.openMiniProgram(context, userName, path, miniProgramType)
                val miniProgramService =
                    Router.getService(MiniProgramService::class.java)
                miniProgramService?.launchMiniProgram(context, userName, path, miniProgramType)
            }
        })
        // Each ad event type is forwarded one-to-one to the matching `UbtReporter` call, passing
        // the business info through unchanged.
        adConfig.setAdUbtReportImpl(object : HBAdUbtReportImpl {
            override fun addAdViewModelExposeEvent(
                pageId: String?,
                modelId: String?,
                businessInfo: HashMap<String, String>?
            ) {
                UbtReporter.exposeMarket(pageId, modelId, businessInfo)
            }

            override fun addAdViewModelCustomEvent(
                pointId: String,
                categoryId: String,
                businessInfo: HashMap<String, String>?
            ) {
                UbtReporter.reportPointWithCategory(pointId, categoryId, businessInfo)
            }

            override fun addAdViewClickEvent(
                pageId: String?,
                buttonName: String?,
                businessInfo: HashMap<String, String>?
            ) {
                UbtReporter.clickMarket(pageId, buttonName, businessInfo)
            }

            override fun addAdViewExceptionEvent(businessInfo: HashMap<String, String>?) {
                UbtReporter.reportMobileAdsException(businessInfo)
            }

        })
        adConfig.bindLoginHandler(object : IOnAdsHandler {
            override fun hasLogin(): Boolean {
                return isLoggedIn()
            }

            override fun gotoLogin(callback: IOnLoginCallback) {
                // Login cancel, failure and logout all reach the ad SDK as `onLoginFailed`.
                requireLogin(application, { callback.onLoginSuccess() }, {
                    callback.onLoginFailed()
                })
            }

        })

        // 初始化广告SDK
        val appName = application.getString(R.string.app_name)
        HBMobileAds.initialize(
            application,
            appName,
            adConfig
        )
        // Reward ads are set up with the builder's defaults, after the main ad SDK.
        val rewardConfig = RewardAdConfig.Builder()
            .build()
        RewardAdManager.init(application, rewardConfig)

        logd("HBMobileAds初始化耗时:" + (System.currentTimeMillis() - initStart) + "ms")
    }

    @JvmStatic
    fun preInitSdks(application: Application, config: AdvertTextSource) {
        // The config's `title` is used as the first pre-init app id and its `subtitle` as the
        // second. Each id is skipped independently when it is null or empty.
        val csjAppId = config.title
        if(csjAppId?.isNotEmpty() == true) {
            HBMobileAds.preInitCSJSDK(application, csjAppId)
        }

        val gdtAppId = config.subtitle
        if(gdtAppId?.isNotEmpty() == true) {
            HBMobileAds.preInitGDTSDK(application, gdtAppId)
        }
    }

    /**
     * 仅当AB结果为 202410221757324573 组时才询问传入的隐私协议检查器，其余情况视为已同意
     */
    @JvmStatic
    fun setPrivacyPolicyChecker(privacyPolicyChecker: IPrivacyPolicyChecker) {
        // The caller's checker is wrapped, so the ad SDK only consults it for one AB group.
        HBMobileAds.setPrivacyPolicyChecker(object : IPrivacyPolicyChecker {
            override fun isAgreePrivacyPolicy(context: Context): Boolean {
                // Double-checked locking on the `AdvertSdk` object keeps concurrent callers from
                // fetching the AB result more than once. If the cache lookup returns null, it is
                // retried on the next call.
                if (abTestResult == null) {
                    synchronized(AdvertSdk) {
                        if (abTestResult == null) {
                            abTestResult = AbTestManager.getInstance().getABTestCacheResult(
                                context,
                                "202410221757316558",
                                "202410221757324078"
                            )
                        }
                    }
                }
                // Any other group, or a still-null result, is treated as having agreed.
                if (abTestResult?.versionId == "202410221757324573") {
                    return privacyPolicyChecker.isAgreePrivacyPolicy(context)
                }
                return true
            }
        })
    }

    @JvmStatic
    fun unregister(application: Application) {
        logd("Advert unRegister")
        HBMobileAds.ondestroy()
    }

    @JvmStatic
    fun clearAdCache(application: Application) {
        AdvertStore.clearStore(application)
    }

    @JvmStatic
    fun startWebPage(context: Context, webStarter: UrlRouter) {
        // Always requires login before starting the web page.
        startWebPageDeferred(context, true, webStarter)
    }

    @JvmStatic
    fun startWebPageDeferred(context: Context, login: Boolean = true, webStarter: UrlRouter) {
        // With `login` false the page starts immediately, without any login check.
        if (login) {
            requireLogin(context, { webStarter.start() })
        } else {
            webStarter.start()
        }
    }

    @JvmStatic
    fun requireLogin(
        context: Context,
        onSuccess: () -> Unit,
        onLoginFailed: () -> Unit = {},
    ) {
        // If no `LoginService` is registered, neither `onSuccess` nor `onLoginFailed` is ever
        // invoked.
        val loginService = Router.getService(LoginService::class.java)
        loginService?.let {
            // An already logged-in user gets `onSuccess` synchronously, on the caller's thread.
            if (loginService.isLogin) {
                onSuccess.invoke()
            } else {
                // Every outcome removes the observer before calling back, so one request yields at
                // most one callback and does not react to later logins.
                loginService.registerObserver(object : LoginService.LoginObserver {
                    override fun onLoginSuccess() {
                        loginService.unregisterObserver(this)
                        onSuccess.invoke()
                    }

                    override fun onLoginCancel() {
                        loginService.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    override fun onLoginFailure() {
                        loginService.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }

                    // A logout while waiting for login counts as a failed login.
                    override fun onLogout() {
                        loginService.unregisterObserver(this)
                        onLoginFailed.invoke()
                    }
                })
                // The observer is registered before login starts, so an outcome reported right
                // away is not missed.
                loginService.startLogin(context)
            }
        }
    }

    @JvmStatic
    fun notifyContext(context: Context) {
        advertInterface?.onAdvertAttach(context)
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        // Throws `NullPointerException` if called before `initialize` has set `advertInterface`.
        return advertInterface!!.hasLogin2()
    }

    /**
     * Host-side hooks that must be supplied to `initialize`.
     */
    interface AdvertInterface {
        /**
         * 用户是否已登录
         */
        fun hasLogin2(): Boolean

        /**
         * 广告平台展示广告的Activity
         */
        fun getAdActivityClass():Class<out Activity>?

        /**
         * Receive an instance of [Context] from each activity attached.
         *
         * @param context The context
         */
        fun onAdvertAttach(context: Context?)
    }

    /**
     * Extend this instead of implementing `AdvertInterface` directly to pass `AdsInfo` into the ad
     * config; the default returns null.
     */
    abstract class AdvertInterfaceAdapter : AdvertInterface {
        open fun getAdsInfo():AdsInfo? = null
    }
}
