/*
 * Starts the mPaaS and Mriver container once per process, then opens mini-programs, H5 URLs and
 * embeddable H5 pages through it. initMPaaS runs initTask, either inline or on a background
 * executor, and the MP init callback there installs providers, config and login binding. The
 * Mriver and UC callbacks then report the outcome through finishInit and the registered
 * IBifrostInitCallback list. A start request that arrives before successInit is true is parked in
 * the last* fields, usually behind a loading dialog, and finishInit replays it on success.
 * isBifrostUrl classifies a URL and routes it to startHelloH5App or startHelloH5Url.
 */
package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.cytavel.executor.AppExecutors
import com.alibaba.ariver.kernel.common.RVProxy
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Flag
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.blankj.utilcode.util.ThreadUtils
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.mananger.ActivityResultManager
import com.dalbelio.hybrid.mananger.BifrostStartupManager
import com.cytavel.bifrost.BiFrostPluginIntercept
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.bifrost.CytaVelTinyMenuPopupWindow
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.BifrostSyncManager
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bifrost.provider.BifrostH5ViewProvider
import com.cytavel.bifrost.provider.BifrostMPH5ErrorPageProvider
import com.cytavel.bifrost.provider.BifrostUaProvider
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bifrost.utils.BifrostSPUtils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.router.Router
import com.cytavel.startup.AppContextHolder
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.mpaas.core.MP
import com.mpaas.core.MPInitParam
import com.mpaas.mas.adapter.api.MPDiagnose
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.api.init.MriverInitParam
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.mriver.integration.embed.RVEmbedProxy
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper
import com.mpaas.nebula.adapter.api.MPUcCore
import com.mpaas.tinyappcommonres.TinyAppCenterPresetProvider
import com.uc.webview.export.extension.UCSettings
import java.util.UUID

/**
 * 封装BifrostManager的操作实现
 */
@Deprecated("已经废弃，后续会删除，请使用BifrostManagerV2")
class BifrostManagerV1 : IBifrostManager {

    private val LOG_TAG = "BifrostManagerV1"


    /**
     * Set by initMPaaS before any init work and overwritten by each start call, so finishInit
     * toasts on and replays into the most recently supplied context.
     */
    private lateinit var context: Context


    /**
     * Callbacks are only appended, never removed, and each one is told every outcome reported from
     * then on. A callback added after an outcome was already reported does not learn of that
     * outcome.
     */
    override fun addInitCallback(func: IBifrostInitCallback) {
        finishInitCallbacks.add(func)
    }
    /**
     * Every lifecycle hook registered here has an empty body, so registering this observer changes
     * no activity behaviour.
     */
    private fun registerActivityCallBack(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    /**
     * Set to true before init work starts so that later initMPaaS calls return at once. finishInit
     * then overwrites it with the outcome, so after a failure a new start request can run
     * initMPaaS again.
     */
    var hasInit = false
    /**
     * Becomes true only through finishInit(true). Each start method checks it to decide between
     * launching now and parking the request.
     */
    var successInit = false
    private val finishInitCallbacks: MutableList<IBifrostInitCallback> = mutableListOf()
    /**
     * needSync true runs initTask on the caller's thread. Otherwise a main-thread caller has it
     * submitted to AppExecutors.background(), so MP.init does not run on the main thread, and any
     * other thread runs it inline.
     */
    override fun initMPaaS(application: Application, needSync: Boolean) {

        Logger.info("bifrost", "initMPaaS by BifrostManagerV1")
        context = application
        Logger.info(LOG_TAG, "has init $hasInit + mpinit ${MP.hasInit()}")


        // hasInit is set before initTask runs, so a second call made while the first init is still
        // in flight also returns here.
        if (hasInit) {
            return
        }
        hasInit = true
        if (needSync) {
            initTask(application)
        } else {
            if (ThreadUtils.isMainThread()) {
                AppExecutors.background().submit {
                    initTask(application)
                }
            } else {
                initTask(application)
            }
        }

    }

    override fun initMPaaS(application: Application) {
        initMPaaS(application, false)
    }

    /**
     * MP.init drives the whole sequence. It runs the setCallback block and initialises the Mriver
     * component described by param. Mriver's onInit only finishes configuration, and success is
     * reported only from the UC onInit. The Mriver component must be added to mpInitParam before
     * MP.init is called, or its callbacks are never attached.
     */
    private fun initTask(application: Application) {
        val mpInitParam = MPInitParam.obtain()

        val param = MriverInitParam.getDefault()
        param.mriverInitCallback = object : MriverInitParam.MriverInitCallback {
            override fun onInit() {
                // If bridge registration, configuration or bridge-manager init throws, the outcome
                // is reported as a failure. An exception with a null message is passed to
                // callbacks as "".
                try {
                    // 注册jsapi
                    BifrostBridgeExtension.registerBridge()
                    mriverConfig()
                    MriverResource.disableVerify()
                    Logger.info(LOG_TAG, "mriver init success")
                    BifrostBridgeManager.instance.init()
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishInit(false)
                    Logger.error(LOG_TAG, "mriver init fail" + e.message)
                    if (finishInitCallbacks.isNotEmpty()) {
                        finishInitCallbacks.forEach {
                            it.initFinish(false, e.message ?: "")
                        }
                    }
                }
            }

            // On a Mriver failure, pending MPLogger logs are uploaded and a UBT event is recorded,
            // in addition to the failure report that the other error paths also make.
            override fun onError(throwable: Exception) {
                finishInit(false)
                MPLogger.uploadAll()
                if (finishInitCallbacks.isNotEmpty()) {
                    finishInitCallbacks.forEach {
                        it.initFinish(false, throwable.message ?: "")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("mriverInitCallback error", throwable.message)
            }
        }
        param.ucInitCallback = object : MriverInitParam.UCInitCallback {
            // finishInit runs before the callbacks are told, so a parked start request is replayed
            // before any IBifrostInitCallback sees initFinish(true, "").
            override fun onInit() {
                finishInit(true)
                Logger.info(LOG_TAG, "mriver uc init success")

                if (finishInitCallbacks.isNotEmpty()) {
                    finishInitCallbacks.forEach {
                        it.initFinish(true, "")
                    }
                }
            }

            // A UC core failure clears both flags through finishInit(false), so the next start
            // request can trigger a fresh init.
            override fun onError(e: Exception) {
                e.printStackTrace()
                Logger.error(LOG_TAG, "mriver uc init fail" + e.message)
                finishInit(false)
                if (finishInitCallbacks.isNotEmpty()) {
                    finishInitCallbacks.forEach {

                        it.initFinish(false, e.message ?: "")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("ucInitCallback error", e.message)
            }
        }
        // This block runs inside MP.init. It installs the UA, file-chooser and error-page
        // providers and the custom view provider before any container page can ask for them.
        mpInitParam.setCallback {
            H5Utils.setProvider(H5AppCenterPresetProvider::class.java.name, TinyAppCenterPresetProvider())

            // 设置定制的H5UaProvider
            H5Utils.setProvider(H5UaProvider::class.java.name, BifrostUaProvider(application))
            // 设置定制的MPH5OpenFileChooserProvider
            H5Utils.setProvider(MPH5OpenFileChooserProvider::class.java.name, BifrostChooseFileProvider())
            // 设置定制的MPH5ErrorPageView
            H5Utils.setProvider(MPH5ErrorPageView::class.java.name, BifrostMPH5ErrorPageProvider())

            // These overrides are written through ConfigService, which is looked up from the
            // launcher's micro application context.
            val customConfig = HashMap<String, String>()
            customConfig["h5_useCustomKeyboard"] = "false"
            customConfig["mp_h5_uc_number_input_use_system"] = "YES"
            val configService = LauncherApplicationAgent.getInstance()
                .microApplicationContext.findServiceByInterface(ConfigService::class.java.name) as ConfigService
            configService.saveConfigs(customConfig)
            UCSettings.setGlobalBoolValue("ignore_descent_adjust", true)

            MPNebula.setCustomViewProvider(BifrostH5ViewProvider())
            BiFrostPluginIntercept.registerPlugin()     //插件拦截
            // 非生产环境设置小程序的vhost
            if (GatewayConfig.getInstance().getEnv() != "pro") {
                MPTinyHelper.getInstance().setTinyAppVHost("tinyapp.example")
            }
            // The MPLogger user is bound here, and rebound on later login and logout, before any
            // page opens.
            observeLoginServer(application)
            BifrostPreloadManager.preloadABTest(application)

            BifrostSyncManager.register()
            MPDiagnose.initSyncChannel(application)
            Logger.info(LOG_TAG, "MP init callback")
        }
        mpInitParam.addComponentInitParam(param)
        MP.init(application, mpInitParam)
    }

    /**
     * Called from Mriver's onInit, so these settings are applied after the Mriver engine exists
     * but before success is reported. All values are passed as strings.
     */
    private fun mriverConfig() {
        Mriver.setConfig("enable_keep_alive", "YES")
        Mriver.setConfig("mriver_keep_alive_time", "1200000")
        Mriver.setConfig("mriver_log_nebula", "YES")
        Mriver.setConfig("mriver_check_activity_stack", "YES")
        Mriver.setConfig("h5_nbmngconfig", "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\",\"common\":\"864000\"},\"ur\":\"0\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}")
        // 设置 ua
        MriverEngine.setUserAgent("; AlipayClient; MiniProgram;")
        Mriver.setConfig("ta_map_use_custom_style", "1")
        // 设置小程序更多菜单弹窗
        Mriver.setProxy(MRTinyMenuProxy::class.java, MRTinyMenuProxy { context, tinyMenuViewModel ->
            return@MRTinyMenuProxy CytaVelTinyMenuPopupWindow(context, tinyMenuViewModel)
        })
        RVProxy.set(RVEmbedProxy::class.java, CytavelEmbedProxy())
        Mriver.setConfig("miniapp_location_enable_search", "YES")
        Mriver.setConfig("mr_showShareMenuItem", "YES")
        val env = GatewayConfig.getInstance().getEnv()
        // The debug console and the full debug menu are enabled only when the gateway environment
        // is not "pro".
        if (env != "pro") {
            //开启debug模式
            MriverEngine.enableDebugConsole()
            Mriver.setConfig("mriver_show_debug_menu_all", "YES")
        }
        Mriver.setConfig("mriver_openlocation_hidden_default", "0")

        Mriver.setConfig("mr_map_adapter_config", "YES")

        Mriver.setConfig(
            "mr_tiny_video_type",
            "3"
        )
    }

    /**
     * Only bindId is used. isRelease and context do not affect the binding.
     */
    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        //设置用户标识
        bindUser(bindId)
    }

    /**
     * The initial id is the logged-in user's userId, or the persisted device session id when no
     * user is logged in. A successful login rebinds to the userId, or "" if none is available, and
     * logout goes back to the session id. If Router finds no LoginService, only the initial
     * binding happens.
     */
    private fun observeLoginServer(context: Context) {
        var UserId = AccountManager.getInstance().getUserInfo()?.userId
        UserId = UserId ?: getUbtSSid(context)
        bindUser(UserId)
        var loginService = Router.getService(LoginService::class.java)
        if (loginService != null) {
            loginService.registerObserver(object : LoginService.LoginObserver {
                override fun onLoginSuccess() {
                    bindUser(AccountManager.getInstance().getUserInfo()?.userId ?: "")
                }

                override fun onLogout() {
                    bindUser(getUbtSSid(context))
                }

                override fun onLoginCancel() {
                }

                override fun onLoginFailure() {
                }
            })
        }
    }


    /**
     * A shared-preference switch can replace every id with a fixed one. With
     * "mpaas_white_user_switch" true and no stored "mpaas_white_user", every call binds "666666".
     * The same id goes to both setUserId and reportUserLogin.
     */
    private fun bindUser(userId: String) {
        val context = AppContextHolder.getApplication()
        val sp: SharedPreferences = BifrostSPUtils.getSP(context)
        var userId = userId
        if (sp.getBoolean("mpaas_white_user_switch", false)) {
            userId = sp.getString("mpaas_white_user", "666666") ?: "666666"
        }
        MPLogger.setUserId(userId)
        MPLogger.reportUserLogin(userId)
    }

    private var cachedUbtSSid: String? = null
    /**
     * The value is memoised in cachedUbtSSid and persisted under "sp_app_ssid", so it stays stable
     * across calls and restarts. When none is stored, a random UUID has its four dashes removed,
     * turning the 36-character form into 32 hex characters, and the result is saved.
     */
    private fun getUbtSSid(context: Context): String {
        if (cachedUbtSSid != null) {
            return cachedUbtSSid!!
        }
        var sid = PreferenceHelper.getInstance(context).getString("sp_app_ssid")
        if (TextUtils.isEmpty(sid)) {
            sid = UUID.randomUUID().toString()
            sid = sid.replace("-", "")
            PreferenceHelper.getInstance(context).putString("sp_app_ssid", sid)
        }
        cachedUbtSSid = sid
        return sid
    }

    private fun prepareUcCore() {
    }

    private fun downloadUcCore() {
        val ucBundle = Bundle()
        ucBundle.putString(
            "url",
            "http://cdn.example/flutter_storage/libWebViewCore_3.21.0.174.200825145737_7z_uc.so?Expires=1946186060&OSSAccessKeyId=YOUR_OSS_ACCESS_KEY_ID&Signature=YOUR_OSS_SIGNATURE"
        )
        ucBundle.putString("coreVersion", "3.21.0.174.200825145737")
        ucBundle.putString("classifier", "libWebViewCore_3.21.0.174.200825145737_7z_uc.so")
        Logger.info(LOG_TAG, "start download")
    }

    /**
     * If H5Flag.ucReady is already true, success is reported at once. Otherwise MPUcCore.initUc's
     * boolean is passed straight to finishInit.
     */
    private fun initUc() {
        Logger.info(LOG_TAG, "H5Flag.ucReady ${H5Flag.ucReady}")
        if (!H5Flag.ucReady) {
            MPUcCore.initUc { success ->
                if (success) {
                    Logger.info(LOG_TAG, "MPUcCore.initUc success")
                    finishInit(true)
                } else {
                    Logger.info(LOG_TAG, "MPUcCore.initUc failed")
                    finishInit(false)
                }
            }
        } else {
            finishInit(true)
        }

    }

    /**
     * Synchronized with the start methods, so a replay cannot interleave with a request being
     * parked. On failure, the toast is posted to the main looper because outcomes can arrive on a
     * background thread. On success, the parked request is replayed: startHelloH5App("x") made
     * before init leaves lastAppId "x" and lastUrl null, so the app branch below launches "x".
     */
    @Synchronized
    private fun finishInit(flag: Boolean) {
        hasInit = flag
        successInit = flag
        closeLoading()
        if (!flag) {
            Handler(Looper.getMainLooper()).post {
                HMUIToast.toast(context, "小程序初始化失败，请重试")
            }
            return
        }
        retryCount = 0

        // Replay priority is a parked openH5Async listener first, then a parked URL, then a parked
        // appId. The start methods clear the fields that the other branches test, so a single
        // request matches a single branch.
        if (lastH5PageReadyListener != null) {
            openH5Async(
                lastActivity, lastUrl, lastAppId,
                lastParams, lastH5PageReadyListener, lastH5PageErrorListener
            )
        } else if (!lastUrl.isNullOrEmpty()) {
            startHelloH5Url(context, lastUrl, lastParams, lastRequestCode, lastCallback)
        } else if (!lastAppId.isNullOrEmpty()) {
            startHelloH5App(context, lastAppId, lastParams, lastRequestCode, lastCallback)
        }
    }

    /**
     * retryInit only increments this counter and shows a toast once it reaches 5. It starts no
     * init work. A successful finishInit resets the counter to 0.
     */
    private var retryCount = 0
    private fun retryInit() {
        retryCount++

        if (retryCount >= 5) {
            HMUIToast.toast(context, "小程序重试多次初始化失败，请关闭App再打开")
        }
    }


    /**
     * Before success, the request is parked with lastUrl cleared so that finishInit takes the app
     * branch, and initMPaaS runs only if no init is already in flight. After success, ids that
     * TinyAppUtils rejects go through preprocessStartParams and MPNebula. Mini-programs go
     * straight to Mriver, so requestCode and callback are not registered with
     * ActivityResultManager on that path.
     */
    @Synchronized
    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        this.context = context

        if (!successInit) {
            showLoading(context)
            lastAppId = appId
            lastUrl = null
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if (!hasInit) {
                // Init is always run with the application context, whatever context the caller
                // passed.
                val context = AppContextHolder.getApplication()
                initMPaaS(context)
            }
        } else {
            if (!TinyAppUtils.isTinyApp(appId)) {
                preprocessStartParams(appId, null, params, requestCode, callback)
                MPNebula.startApp(appId, params)
            } else {
                val realParams = params ?: Bundle()
                // Mriver receives the caller's activity only when the context is one. Otherwise it
                // receives null.
                val activity: Activity? = if (context is Activity) {
                    context
                } else {
                    null
                }

                // 在query中加上startTinyApp标记
                if (realParams.containsKey("query")) {
                    val query = realParams.get("query") as String
                    realParams.putString("query", "${query}&startTinyApp=true")
                } else {
                    realParams.putString("query", "startTinyApp=" + Uri.encode("true"))
                }
                // The UBT event receives the caller's params, which may be null, not realParams.
                BifrostUbtUtils.startH5AppUbt(appId, params)
                Mriver.startApp(activity, appId, realParams)
            }
        }
    }

    /**
     * Before success, the request is parked with lastAppId cleared, so finishInit replays it as a
     * URL. After success, the start flags are written and MPNebula opens the URL.
     */
    @Synchronized
    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        this.context = context
        if (!successInit) {
            showLoading(context)
            lastAppId = null
            lastUrl = url
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if (!hasInit) {
                val context = AppContextHolder.getApplication()
                initMPaaS(context)
            }
        } else {
            preprocessStartParams(null, url, params, requestCode, callback)
            val realParams = params ?: Bundle()
            // "sp" is set only when the caller asked for a progress view, while "pd" is always
            // forced to "NO".
            if (realParams.getBoolean("showProgressView", false)) {
                realParams.putString("sp", "YES")
            }
            realParams.putString("pd", "NO")

            MPNebula.startUrl(url, realParams);
        }
    }

    /**
     * Unlike the start methods, this shows no loading dialog while parking. When init is ready, an
     * H5 page is created asynchronously, wired to the HybridControl bridge and JS bridge, and
     * handed to the ready listener as an IBifrostWebViewDelegate. Exceptions thrown while the page
     * request is built or issued go to the error listener instead of propagating.
     */
    @Synchronized
    override fun openH5Async(
        activity: Activity?, url: String?, appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    ) {
        Logger.info(LOG_TAG, "openH5Async successInit: $successInit hasInit: $hasInit")
        // Stored on every call, even one that launches right away, so takeLastActivity can see it
        // until it is cleared below.
        lastActivity = activity
        if (!successInit) {
            Logger.info(LOG_TAG, "openH5Async in if successInit: $successInit hasInit: $hasInit")
            lastAppId = appId
            lastUrl = url
            lastParams = params
            lastH5PageReadyListener = h5PageReadyListener
            lastH5PageErrorListener = h5PageErrorListener
            if (!hasInit) {
                val context = AppContextHolder.getApplication()
                initMPaaS(context)
            }
            return
        }
        Logger.info(LOG_TAG, "openH5Async get View")

        //进入H5容器页面逻辑
        try {
            val h5Service = LauncherApplicationAgent.getInstance().microApplicationContext
                .findServiceByInterface(H5Service::class.java.name) as H5Service
            val h5Bundle = H5Bundle()
            val h5Params = params ?: Bundle()
            // appId is added only when non-empty, while "url" is always written, even when it is
            // null.
            if (!TextUtils.isEmpty(appId)) {
                h5Params.putString("appId", appId)
            }
            h5Params.putString("url", url)
            h5Params.putString(
                "bifrost_is_h5_View",
                "YES"
            )
            h5Bundle.params = h5Params
            // The page's web view is reached through h5Page in the callback. The ready listener
            // receives a different BifrostWebViewDelegate instance from the one that registered
            // the JS bridge.
            h5Service.createPageAsync(activity, h5Bundle) { h5Page ->
                val host = HybridActivityHost(activity)
                val view = h5Page.webView
                val control = HybridControl(activity, host, view, h5Page)
                // Page scripts reach HybridControl's exposed methods under the global name
                // "AppFunctions".
                h5Page.getWebView().addJavascriptInterface(control, "AppFunctions")
                BifrostWebViewDelegate(h5Page).registerJSBridge(activity)
                h5PageReadyListener?.invoke(BifrostWebViewDelegate(h5Page))
            }
        } catch (e: Exception) {
            h5PageErrorListener?.invoke(e)
        }
        // Clearing the listeners keeps a later finishInit(true) from creating the same page a
        // second time through the first replay branch.
        lastH5PageErrorListener = null
        lastH5PageReadyListener = null
        lastActivity = null
    }

    /**
     * Marks an H5 container start and registers requestCode and callback, together with params,
     * with ActivityResultManager. It logs UBT by appId when one is present, otherwise by url. It
     * then writes the back, option-menu and close-button flags into params. When params is null,
     * nothing is written.
     */
    private fun preprocessStartParams(
        appId: String?,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostStartupManager.setH5ContainerStart()
        ActivityResultManager.setRequestCodeAndCallback(requestCode, callback, params)
        if (!TextUtils.isEmpty(appId)) {
            BifrostUbtUtils.startH5AppUbt(appId, params)
        } else {
            BifrostUbtUtils.startH5UrlUbt(url)

        }
        params?.putString("backBehavior", "back")
        params?.putString("showOptionMenu", "NO")
        params?.putString(H5Plugin.CommonEvents.HIDE_CLOSE_BUTTON, "YES")
    }

    /**
     * The activity the loading dialog was last requested for. null means there is nothing for
     * closeLoading to dismiss.
     */
    private var loadingContext: Activity? = null
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * A dialog is tied to the activity it was built with, so it is rebuilt whenever a request
     * arrives from a different activity.
     */
    private var loadingDialogOwner: Activity? = null
    private var lastAppId: String? = null
    private var lastUrl: String? = null
    private var lastParams: Bundle? = null
    /**
     * Kept public alongside lastRequestCode, and replayed with the parked request by finishInit.
     */
    var lastCallback: ActivityResultCallback? = null
    private var lastH5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)? = null
    private var lastH5PageErrorListener: ((Exception) -> Unit)? = null
    private var lastActivity: Activity? = null
    public var lastRequestCode: Int? = null


    /**
     * 显示加载
     *
     * @param context
     */
    private fun showLoading(context: Context) {
        // A non-activity context shows no dialog and leaves loadingContext null, so the later
        // closeLoading does nothing. An activity that is finishing or destroyed also gets no
        // dialog. The dialog can be cancelled with back but not by touching outside it, and
        // exceptions from show() are swallowed.
        loadingContext = if (context is Activity) {
            context
        } else {
            null
        }
        Logger.info(
            LOG_TAG,
            "showLoading context : $loadingContext context is activity :" + (this.loadingContext != null)
        )
        val ctx = this.loadingContext
        if (ctx != null && (!ctx.isFinishing && !ctx.isDestroyed)) {
            if (loadingDialog == null || loadingDialogOwner !== ctx) {
                val builder = HMUILoadingDialog.Builder(ctx)
                builder.withTipWord("正在初始化…")
                loadingDialog = builder.build()
                loadingDialogOwner = ctx
                loadingDialog?.setCanceledOnTouchOutside(false)
                loadingDialog?.setCancelable(true)
            }
            try {
                if (loadingDialog?.isShowing != true) {
                    loadingDialog?.show()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 关闭加载
     */
    private fun closeLoading() {
        // Returns early when no activity context was recorded. If the activity is finishing or
        // destroyed, it returns without clearing loadingContext. The dialog object itself is kept,
        // so showLoading can reuse it for the same activity.
        if (loadingContext == null) {
            return
        }
        Logger.info(
            LOG_TAG,
            "closeLoading context : $loadingContext context is activity :" + (this.loadingContext != null)
        )
        val ctx = this.loadingContext
        if (ctx != null) {
            Logger.info(
                LOG_TAG,
                "closeLoading isFinishing || isDestroyed : " + (ctx.isFinishing || ctx.isDestroyed)
            )
        }
        if (ctx == null || ctx.isFinishing || ctx.isDestroyed) {
            return
        }
        Logger.info(LOG_TAG, "closeLoading loadingDialog?.isShowing == true " + (loadingDialog?.isShowing == true))
        try {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
        }
        loadingContext = null
    }

    /**
     * Delegates with requestCode 0, no callback and a fresh Bundle.
     */
    override fun isBifrostUrl(context: Context, url: String): Boolean {

        return isBifrostUrl(context, url, 0, null, Bundle())
    }

    /**
     * Returns true when the URL was launched or claimed by the offline interceptor, and false for
     * an empty URL, an unaccepted host or any exception. For the "/bifrost" path,
     * "?appId=A&page=p&x=1&y=a b" puts appId A and page p into params, rebuilds the rest as query
     * "x=1&y=a%20b", and launches A. A missing appId becomes "".
     */
    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {

        if (TextUtils.isEmpty(url)) {
            return false
        }
        try {
            val uri = Uri.parse(url)
            if ("/bifrost" == uri.path) {
                val realParams = if (params == null) Bundle() else params
                var appId = uri.getQueryParameter("appId")
                if (appId == null) {
                    appId = ""
                }
                // Each parameter name appears once in the set, and getQueryParameter returns only
                // its first value, so repeated keys keep only their first value.
                val queryParameterNames = uri.queryParameterNames
                var query = ""
                if (queryParameterNames != null) {
                    val it = queryParameterNames.iterator()
                    while (it.hasNext()) {
                        val key = it.next()
                        when (key) {
                            "url", "page", "appId", "mrEnableKeepAlive" -> {
                                val value = uri.getQueryParameter(key)
                                realParams.putString(key, value)
                            }
                            else ->
                                query += (if (TextUtils.isEmpty(query)) "" else "&") + key + "=" + Uri.encode(uri.getQueryParameter(key))

                        }
                    }
                }
                if (!TextUtils.isEmpty(query)) {
                    realParams.putString("query", query)
                }

                startHelloH5App(context, appId, realParams, requestCode, callback)
            } else {
                // When the offline interceptor returns true, it has taken the URL and nothing more
                // happens here. The online interceptor and the one accepted host both open the URL
                // in the H5 container, and any other host is reported as unhandled.
                if (BifrostOfflineInterceptManager.interceptUrl(
                        context,
                        url,
                        requestCode,
                        callback,
                        params
                    )
                ) {

                } else if (BifrostOnlineInterceptManager.interceptUrl(context, url)) {
                    startHelloH5Url(context, url, params ?: Bundle(), requestCode, callback)
                } else if (uri.host != "h5.example") {
                    return false
                } else {
                    startHelloH5Url(context, url, params ?: Bundle(), requestCode, callback)
                }
            }

        } catch (e: Exception) {
            // Parse and launch failures are reported as unhandled (false) instead of propagating
            // to the caller.
            e.printStackTrace()
            return false
        }

        return true
    }


    /**
     * openH5Async clears this field after it issues a page request, so it is typically non-null
     * while an openH5Async request is parked waiting for init.
     */
    override fun takeLastActivity(): Activity? {
        return lastActivity
    }

    /**
     * Reports whether init has actually succeeded. hasInit() can already be true while init is
     * still in flight.
     */
    override fun takeInitStatus(): Boolean {
        return successInit
    }

    override fun hasInit(): Boolean {
        return hasInit
    }


}
