/*
 * Starts the mPaaS framework with its mini-program engine (Mriver) and H5 container once, and
 * routes mini-program, URL and embedded-page launch requests into it. initMPaaS runs initTask a
 * single time; initTask registers callbacks, providers, configs and proxies, then calls MP.init.
 * The Mriver and UC callbacks report the outcome through finishInit and the registered init
 * callbacks. Launch requests made before a successful start are kept in the last* fields, with a
 * loading dialog shown, and finishInit replays the latest one on success. isBifrostUrl decides
 * whether a URL belongs to this container and hands it to startHelloH5App or startHelloH5Url.
 */
package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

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
import com.blankj.utilcode.util.ActivityUtils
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
import com.cytavel.bifrost.intercept.BifrostTinyAppInterceptManager
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.BifrostSyncManager
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.CustomAuthDialogProxy
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bifrost.provider.BifrostH5ViewProvider
import com.cytavel.bifrost.provider.BifrostMPH5ErrorPageProvider
import com.cytavel.bifrost.provider.BifrostTinyAppRequestPoint
import com.cytavel.bifrost.provider.BifrostUaProvider
import com.cytavel.bifrost.provider.PageLifeCycleExtension
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bifrost.titlebar.MRTitleView
import com.cytavel.bifrost.utils.BifrostABUtils
import com.cytavel.bifrost.utils.BifrostSPUtils
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.NetUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.bifrost.webview.BrifrostBrowser
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.configcenterclient.ConfigCenterManager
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
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy
import com.mpaas.mriver.integration.embed.RVEmbedProxy
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper
import com.mpaas.nebula.adapter.api.MPUcCore
import com.mpaas.tinyappcommonres.TinyAppCenterPresetProvider
import com.uc.webview.export.extension.UCSettings

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

class BifrostManagerV2 : IBifrostManager {
    /**
     * Becomes true only through finishInit(true). The start methods check it to choose between
     * launching now and caching the request.
     */
    var successInit = false
    /**
     * Set true before the start work runs, so later initMPaaS calls return early. finishInit
     * overwrites it with the outcome, so after a failure the next launch call starts initMPaaS
     * again.
     */
    var hasInit = false
    private val LOG_TAG = "BifrostManagerV2"
    /**
     * Raised by retryInit and reset to 0 by a successful finishInit.
     */
    private var retryCount = 0
    private lateinit var appContext: Context
    /**
     * The last* fields hold the most recent launch request that arrived before startup succeeded.
     * finishInit reads them to replay that request.
     */
    private var lastAppId:String? = null
    private var lastUrl:String? = null
    /**
     * Memoizes getUbtSSid, so the preference store is read at most once per instance while the
     * value is non-null.
     */
    private var cachedUbtSSid : String ?= null
    /**
     * Weak reference to the activity passed to openH5Async. finishInit replays that call only if
     * the activity is still reachable.
     */
    private var lastActivity : WeakReference<Activity> ?= null
    private var lastParams:Bundle? = null
    var lastCallback : ActivityResultCallback? = null
    var lastRequestCode : Int? = null
    /**
     * A non-null value marks a pending openH5Async request. finishInit checks it before the cached
     * URL or app id.
     */
    private var lastH5PageReadyListener:((callback: IBifrostWebViewDelegate) -> Unit)? = null
    private var lastH5PageErrorListener:((exception: java.lang.Exception) -> Unit)? = null
    /**
     * Main-thread handler. Dialog and toast work and the delayed dev-mode start are posted here,
     * because finishInit can run on a framework thread.
     */
    var handler  = Handler(Looper.getMainLooper())
    /**
     * Every init outcome is sent to all entries in this list. Entries are never removed, and a
     * callback added after an outcome does not receive that earlier result.
     */
    private var finishInitCallbacks : MutableList<IBifrostInitCallback> = mutableListOf()

    private var loadingDialog : HMUILoadingDialog?=null
    /**
     * Context of the latest start call, held weakly. It anchors the loading dialog and is the
     * replay target in finishInit. closeLoading clears it.
     */
    private var startOwnerContext: WeakReference<Context>? = null

    /**
     * Must be registered before startup completes, or the callback misses the outcome it is
     * waiting for.
     */
    override fun addInitCallback(func: IBifrostInitCallback) {
        finishInitCallbacks.add(func)
    }
    /**
     * With needSync, initTask runs on the caller's thread. Otherwise, a main-thread caller has
     * initTask moved to the background executor, and any other thread runs it inline.
     */
    override fun initMPaaS(app: Application, needSync: Boolean) {
       Logger.debug("bifrost","initMPaaS by BifrostManagerV2")
        // Assigned before the hasInit guard because mriverConfig and finishInit read appContext
        // later.
        appContext = app
       Logger.debug(LOG_TAG,"has init $hasInit + mpinit ${MP.hasInit()}")
        if(hasInit){
            return
        }
        hasInit = true
        if(needSync){
            initTask(app)
        } else {
            if (ThreadUtils.isMainThread()) {
                AppExecutors.background().submit { initTask(app) }
            } else {
                initTask(app)
            }
        }
    }

    /**
     * Defaults to the asynchronous start path.
     */
    override fun initMPaaS(app: Application) {
        initMPaaS(app, false)
    }

    /**
     * The callbacks are attached to miniProgramInit and initParam before MP.init at the end,
     * because MP.init is what triggers them.
     */
    private fun initTask(application: Application) {
        val initParam = MPInitParam.obtain()

        // 小程序初始化参数
        val miniProgramInit = MriverInitParam.getDefault()
        // A successful onInit here does not call finishInit. Only the UC init callback below
        // reports success, so the engine setup in this block must finish without throwing.
        miniProgramInit.setMriverInitCallback(object : MriverInitParam.MriverInitCallback{
            override fun onInit() {
                try {
                    BifrostBridgeExtension.registerBridge()
                    mriverConfig()
                    MriverResource.disableVerify()
                   Logger.debug(LOG_TAG,"mriver init success")
                    BifrostBridgeManager.instance.init()
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishInit(false)
                   Logger.error(LOG_TAG,"mriver init fail${e.message}")
                    if(finishInitCallbacks.isNotEmpty()){
                        for (item in finishInitCallbacks){
                            item.initFinish(false,e.message?:"")
                        }
                    }
                }
            }
            override fun onError(e: Exception) {
                finishInit(false)
                MPLogger.uploadAll()

                if(finishInitCallbacks.isNotEmpty()){
                    for (item in finishInitCallbacks){
                        item.initFinish(false,e.message?:"")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("mriverInitCallback error", e.message)
            }
        })
        // The UC core outcome decides the overall start result. onInit is the only path in
        // initTask that calls finishInit(true), which then replays a cached launch request.
        miniProgramInit.setUCInitCallback(object : MriverInitParam.UCInitCallback{
            override fun onInit() {
                finishInit(true)
               Logger.debug(LOG_TAG,"mriver uc init success")
                if(finishInitCallbacks.isNotEmpty()){
                    for (item in finishInitCallbacks){
                        item.initFinish(true,"")
                    }
                }
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                // initMPaaS failed.
               Logger.error(LOG_TAG,"mriver uc init fail"+e.message)
                finishInit(false)

                if(finishInitCallbacks.isNotEmpty()){
                    for (item in finishInitCallbacks){
                        item.initFinish(false,e.message?:"")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("ucInitCallback error", e.message)
            }

        })
        // Runs once the framework invokes the initParam callback. It installs the project's
        // providers for user agent, file chooser, error page and H5 views, and registers the
        // plugin intercept.
        initParam.setCallback {
            //设置框架相关 Provider 实现 (H5Utils 开头的）
            H5Utils.setProvider(H5AppCenterPresetProvider::class.java.name, TinyAppCenterPresetProvider());
            H5Utils.setProvider(H5UaProvider::class.java.name, BifrostUaProvider(application));
            H5Utils.setProvider(MPH5OpenFileChooserProvider::class.java.name,  BifrostChooseFileProvider())
            H5Utils.setProvider(MPH5ErrorPageView::class.java.name, BifrostMPH5ErrorPageProvider())

            //无需切换自定义键盘时,打开如下开启,则使用原生键盘
            val defaultMap = HashMap<String, String>()
            defaultMap["h5_useCustomKeyboard"] = "false"
            defaultMap["mp_h5_uc_number_input_use_system"] = "YES"
            (LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(ConfigService::class.java.name) as ConfigService).saveConfigs(defaultMap)

            //关闭h5 webview的自适应补偿
            UCSettings.setGlobalBoolValue("ignore_descent_adjust", true)
            MPNebula.setCustomViewProvider(BifrostH5ViewProvider())
            BiFrostPluginIntercept.registerPlugin()
            //支持小程序域名走预发环境
            if(GatewayConfig.getInstance().getEnv() != "pro") {
                MPTinyHelper.getInstance().setTinyAppVHost("h5app.example")
            }
            // Binds the current user to the logger and starts following login changes, so later
            // logs carry the right id.
            observeLoginServer(application)
            BifrostPreloadManager.preloadABTest(application)
            BifrostSyncManager.register()
            MPDiagnose.initSyncChannel(application)
           Logger.debug(LOG_TAG,"MP init callback")
        }

        // 将miniProgramInit加入到普通的InitParam中。
        initParam.addComponentInitParam(miniProgramInit)
        MP.init(application, initParam)
    }

    /**
     * MPass使用的User-Agent
     */
    private fun miniProgramUserAgent(context : Context): String? {
        var configEnv = ""
        try {
            val gatewayConfig = GatewayConfig.getInstance()
            val versionName = AppInfoUtils.getVersionName(context)

            configEnv = if(gatewayConfig == null) { "" } else { "; version=$versionName; env=${gatewayConfig.getEnv()}" }

            val sp = context.getSharedPreferences("CytaVel", 0)
            val systemTag = sp.getString("__sysTag", "")
            if (!TextUtils.isEmpty(systemTag)) {
                configEnv += "; systemTag=$systemTag"
            }
        } catch (e: Throwable) { }

        return "; AlipayClient; MiniProgram" + configEnv
    }

    /**
     * 是否使用内网
     */
    private fun isUserMpassInnerNetEnable() : Boolean{
        val config = ConfigCenterManager.getInstance().getConfig("Platform")
        if (config != null) {
            val isInnerNetEnable: Boolean? = config.getBoolean("mpass_use_inner_net", false)
            if (isInnerNetEnable != null) {
                return isInnerNetEnable
            }
        }
        return false
    }

    /**
     * Called from the Mriver onInit callback. It relies on appContext, which initMPaaS assigns
     * before startup begins.
     */
    private fun mriverConfig(){
        val isUserMpassInnerNetEnable = isUserMpassInnerNetEnable()
        Log.d("bifrost","isUserMpassInnerNetEnable = $isUserMpassInnerNetEnable")
        if(isUserMpassInnerNetEnable){
            Mriver.setConfig("mr_use_inner_net", "YES")
        }
        //开启小程序保活
        Mriver.setConfig("enable_keep_alive", "YES")
        //小程序保活时长
        Mriver.setConfig("mriver_keep_alive_time", "1200000")
        //打开框架日志
        Mriver.setConfig("mriver_log_nebula", "YES")
        //打开Activity堆栈检测功能
        Mriver.setConfig("mriver_check_activity_stack", "YES")
        var h5Set = "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\",\"common\":\"864000\"},\"ur\":\"0\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}" as String
        Mriver.setConfig("h5_nbmngconfig", h5Set)

        //小程序UA
        MriverEngine.setUserAgent(miniProgramUserAgent(appContext))
        //动态权限
        if(BifrostABUtils.getIsOpenPermissionRequest(appContext)){
            CustomApiPermissionConfigProxy.initConfig(appContext)
            Mriver.setConfig("mriver_force_perm_check", "YES")
            Mriver.setProxy(ApiPermissionConfigProxy::class.java, CustomApiPermissionConfigProxy())
            Mriver.setProxy(LocalPermissionDialogProxy::class.java, CustomAuthDialogProxy(appContext))
        }

        Mriver.setConfig("ta_map_use_custom_style", "1")
        // Replaces the engine's tiny-app menu, title bar and embed view factories with the
        // project's own views.
        Mriver.setProxy(MRTinyMenuProxy::class.java, MRTinyMenuProxy { context, model -> CytaVelTinyMenuPopupWindow(context, model) })
        PageLifeCycleExtension.initConfig()
        BifrostTinyAppInterceptManager.initInterceptConfig()
        //미니프로그램에서 Nav바 설정 가능하도록 처리.
        Mriver.setProxy(TitleViewFactoryProxy::class.java, TitleViewFactoryProxy { context, placeHolder -> MRTitleView(context) })
        RVProxy.set(RVEmbedProxy::class.java,CytavelEmbedProxy())
        Mriver.setConfig("miniapp_location_enable_search", "YES") //设置小程序地图可选点时放大镜
        Mriver.setConfig("mr_showShareMenuItem", "YES") //设置小程序右上角到家菜单里分享按钮显示

        // 预埋拦截tinyAppRequest
        if(!BifrostTinyAppUtils.isRelease()){
            val poinList =  ArrayList<String>()
            poinList.add(TinyAppRequestPoint::class.java.name)
            Mriver.registerPoint(BifrostTinyAppRequestPoint::class.java.name,poinList)
            MriverEngine.enableDebugConsole()
            Mriver.setConfig("mriver_show_debug_menu_all", "YES")
        }
        Mriver.setConfig("mriver_openlocation_hidden_default", "0");
        Mriver.setConfig("mr_map_adapter_config", "YES")
        Mriver.setConfig("mr_tiny_video_type", "3")
        Mriver.setConfig("ta_map_use_custom_style", "1")
        Mriver.setConfig("mr_tiny_video_show_err", "NO")
    }

    /**
     * Only bindId is used. isRelease and context have no effect on the binding.
     */
    override fun bindMPLogger(isRelease: Boolean, bindId:String, context: Context) {
        bindUser(bindId)
    }

    /**
     * Binds the logged-in user id, or the anonymous session id when nobody is logged in. An
     * observer then rebinds on login success and logout. If the router has no LoginService, only
     * the initial binding happens.
     */
    private fun observeLoginServer(context: Context){
        //登录监听
        val account = AccountManager.getInstance().getAccount()
        val id = account?.getUserId() ?: getUbtSSid(context)
        bindUser(id)
        val loginService = Router.getService(LoginService::class.java)
        loginService?.registerObserver(object : LoginService.LoginObserver {
            override fun onLoginCancel() {
            }

            // A missing account after login binds an empty id, and the permission check then runs
            // again.
            override fun onLoginSuccess() {
                val userAccount = AccountManager.getInstance().getAccount()?.getUserId() ?: ""
                bindUser(userAccount)
                CustomApiPermissionConfigProxy.checkPermission(appContext)
            }

            override fun onLoginFailure() {
            }

            override fun onLogout() {
                val ssid = getUbtSSid(context)
                bindUser(ssid)
            }

        })
    }

    /**
     * When the white-user switch is on, the stored white-user id replaces the given id. If none is
     * stored, the fixed default literal is used. Both the user id and the login report go to
     * MPLogger.
     */
    private fun bindUser(id: String) {
        var id = id
        val context = AppContextHolder.getApplication()
        val sp: SharedPreferences = BifrostSPUtils.getSP(context)
        val whiteUserSwitch = sp.getBoolean("mpaas_white_user_switch", false)
        if (whiteUserSwitch) {
            id = sp.getString("mpaas_white_user", "666666") ?: "666666"
        }
        // 绑定登录用户
        MPLogger.setUserId(id)
        MPLogger.reportUserLogin(id)
    }

    /**
     * Returns a persistent anonymous id. If the preference is empty, a random UUID with its four
     * dashes removed (32 hex characters) is stored and reused.
     */
    private fun getUbtSSid(context: Context): String {
        val cached = cachedUbtSSid
        if (cached != null) {
            return cached
        }
        var sid = PreferenceHelper.getInstance(context).getString("sp_app_ssid")
        if (TextUtils.isEmpty(sid)) {
            sid = UUID.randomUUID().toString().replace("-", "")
            PreferenceHelper.getInstance(context).putString("sp_app_ssid", sid)
        }
        cachedUbtSSid = sid
        return sid
    }

    //下载新内核
    private fun downloadUcCore(){
        val bundelSoParam = Bundle()
        bundelSoParam.putString("url", "http://files.example/flutter_storage/libWebViewCore_3.21.0.174.200825145737_7z_uc.so?Expires=1946186060&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE")
        bundelSoParam.putString("coreVersion", "3.21.0.174.200825145737")
        bundelSoParam.putString("classifier", "libWebViewCore_3.21.0.174.200825145737_7z_uc.so")
        Logger.debug(LOG_TAG,"start download")
    }

    private fun prepareUcCore(){

    }

    /**
     * When the UC core is already ready, it reports success at once. Otherwise, the result of
     * MPUcCore.initUc goes to finishInit.
     */
    private fun initUc(){
       Logger.debug(LOG_TAG,"H5Flag.ucReady ${H5Flag.ucReady}")
        if (!H5Flag.ucReady) {
            MPUcCore.initUc { success ->
                if(success) {
                   Logger.debug(LOG_TAG,"MPUcCore.initUc success")
                    finishInit(true)
                }else{
                   Logger.debug(LOG_TAG,"MPUcCore.initUc failed")
                    finishInit(false)
                }
            }
        } else {
            finishInit(true)
        }
    }

    /**
     * Synchronized with the start methods so the cached request fields are not changed while being
     * replayed. On failure, it shows a toast and keeps the cache, so a later launch can start
     * again and replay it.
     */
    @Synchronized
    private fun finishInit(success : Boolean){
        hasInit = success
        successInit = success
        if(!success){
            handler.post {
                closeLoading()
                HMUIToast.toast(appContext,"小程序初始化失败，请重试")
            }
            return
        }
        retryCount = 0
        // Read before closeLoading is posted, because closeLoading clears startOwnerContext.
        val finalTarget = startOwnerContext?.get()
        handler.post {
            closeLoading()
        }

        Log.d("bifrost","finishInit owner context = $finalTarget")
        // A pending openH5Async request takes priority. If its activity has been collected, the
        // method returns without trying the cached URL or app id.
        if(lastH5PageReadyListener!=null){
            lastActivity?.get()?.let {
                openH5Async(it,lastUrl,lastAppId,lastParams,lastH5PageReadyListener,lastH5PageErrorListener)
            }
            return
        }
        // A cached URL takes priority over a cached app id. Both replays need the owner context to
        // still be reachable.
        if(!lastUrl.isNullOrEmpty()){
            finalTarget?.let {
                startHelloH5Url(it,lastUrl,lastParams,lastRequestCode,lastCallback)
            }
            return
        }
        if(!lastAppId.isNullOrEmpty()){
            finalTarget?.let {
                startHelloH5App(it,lastAppId,lastParams,lastRequestCode,lastCallback)
            }
        }
    }

    // 重试次数过多时提示用户
    private fun retryInit(){
        retryCount = retryCount.inc()
        if (retryCount >= 5) {
            HMUIToast.toast(appContext,"小程序重试多次初始化失败，请关闭App再打开")
        }
    }


    /**
     * Before startup succeeds, the app id is cached (any cached URL is cleared), the loading
     * dialog is shown and startup is triggered if needed. A pending openH5Async listener stays
     * set, and finishInit gives it priority over this request.
     */
    @Synchronized
    override fun startHelloH5App(
            context: Context,
            appId: String?,
            params: Bundle?,
            requestCode: Int?,
            callback: ActivityResultCallback?
    ) {
        startOwnerContext = WeakReference(context)
        if (!successInit) {
            // 显示loading弹窗
            showLoading()
            //缓存信息
            lastAppId = appId
            lastUrl = null
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if(!hasInit){
                initMPaaS(AppContextHolder.getApplication())
            }
        } else {
            CustomApiPermissionConfigProxy.checkPermission(appId, context)
            // Ids that TinyAppUtils does not treat as tiny apps go to the H5 container through
            // MPNebula. Tiny apps go to Mriver on the top activity.
            if (!TinyAppUtils.isTinyApp(appId)) {
                preprocessStartParams(appId,null,params,requestCode,callback)
                MPNebula.startApp(appId, params)
            } else {
                // When params is non-null, target is the caller's own bundle, so the query and
                // version changes below are visible to the caller.
                val target = params ?: Bundle()
                val topActivity: Activity? = if (context is Activity) {
                    context
                } else {
                    ActivityUtils.getTopActivity()
                }
                // Example: a query of "a=1" becomes "a=1&startTinyApp=true". With no query, the
                // value is "startTinyApp=true", since encoding "true" leaves it unchanged. The
                // cast assumes the stored query is a String.
                if (target.containsKey("query")) {
                    val query = target["query"] as String
                    target.putString("query", "$query&startTinyApp=true")
                } else {
                    target.putString("query", "startTinyApp=" + Uri.encode("true"))
                }
                //小程序端打点
                BifrostUbtUtils.startH5AppUbt(appId,params)

                // In dev mode outside "pro", the local package has just been deleted, so the start
                // is delayed by 2000 ms.
                val isForceOpen = checkAndSetBundleForDev(appId,target)
                if(isForceOpen){
                    handler.postDelayed({ Mriver.startApp(topActivity, appId, target) }, 2000)
                } else {
                    Mriver.startApp(topActivity, appId, target)
                }
            }
        }
    }

    /**
     * Example: url "...?mode=dev&appVersion=1.0.3" in a test environment deletes the local
     * package, sets targetVersion to "1.0.3" and returns true. In "pro" the package is still
     * deleted, but the method returns false. Without a url, nothing happens. An exception returns
     * whatever was decided before it.
     */
    private fun checkAndSetBundleForDev(appId:String?,params:Bundle):Boolean{
        //mode=dev 时删除本地小程序包，带 appVersion 时指定打开的小程序版本
        var inDev = false
        try {
            val homeUrl = params.getString("url")
            if(homeUrl.isNullOrEmpty()){
               //不带url排除框架解析
                return false
            }
            val queryMap: Map<String, String> = NetUtils.getUrlParams(homeUrl)
            val dev = queryMap["mode"]
            val match = dev != null && dev == "dev"
            if(match){
                MriverResource.deleteApp(appId)
                inDev = GatewayConfig.getInstance()?.let { it.getEnv() != "pro" } ?: false
            }
            val version = queryMap["appVersion"]
            if(!version.isNullOrEmpty()){
                Log.d("bifrost","force open special mpass mini program, appid = $appId, version = $version")
                params.putString("targetVersion",version)
            }
            return inDev
        }catch (e : Throwable){
            e.printStackTrace()
            return inDev
        }
    }

    /**
     * Follows the same cache-or-launch rule as startHelloH5App, but caches a URL and clears the
     * cached app id.
     */
    @Synchronized
    override fun startHelloH5Url(
            context: Context,
            url: String?,
            params: Bundle?,
            requestCode: Int?,
            callback: ActivityResultCallback?
    ) {
        startOwnerContext = WeakReference(context)
        if (!successInit) {
           // 显示loading弹窗
            showLoading()
           //缓存信息
            lastAppId = null
            lastUrl = url
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if(!hasInit){
                initMPaaS(AppContextHolder.getApplication())
            }
        } else {
            preprocessStartParams(null,url,params,requestCode,callback)
            val target = params ?: Bundle()
            // showProgressView=true becomes sp=YES. pd is always set to NO before the container
            // starts.
            if(target.getBoolean("showProgressView",false)){
                target.putString("sp","YES")
            }
            target.putString("pd","NO")
            if(isBifrostBroawerUrl(url)){
               target.putString("url",url)
                val intent = Intent(context, BrifrostBrowser::class.java)
                // -1 means no launch flags were given, so the intent keeps its default flags.
                val launchFlags = target.getInt("KEY_LAUNCH_FLAGS", -1)
                if (launchFlags != -1) {
                    intent.flags = launchFlags
                }
                // The extra carries the original params, which may be null, rather than target.
                intent.putExtra("extra", params)
                context.startActivity(intent)
            } else {
                MPNebula.startUrl(url, target)
            }
        }
    }

    private fun isBifrostBroawerUrl(url: String?): Boolean {
        return false
    }

    /**
     * Before startup succeeds, it caches the request and its listeners without showing a loading
     * dialog. Afterwards, it builds an H5 page asynchronously and wires the "AppFunctions" JS
     * interface and the bridge before calling the ready listener.
     */
    @Synchronized
    override fun openH5Async(activity: Activity?, url: String?, appId: String?, params: Bundle?, h5PageReadyListener: ((callback: IBifrostWebViewDelegate) -> Unit)?, h5PageErrorListener: ((exception: java.lang.Exception) -> Unit)?) {
       Logger.debug(LOG_TAG,"openH5Async successInit: $successInit hasInit: $hasInit")
        // Overwritten on both paths. After a page request it is cleared again below.
        lastActivity = WeakReference<Activity>(activity)
        if (!successInit) {
           Logger.debug(LOG_TAG,"openH5Async in if successInit: $successInit hasInit: $hasInit")
            lastAppId = appId
            lastUrl = url
            lastParams = params
            lastH5PageReadyListener = h5PageReadyListener
            lastH5PageErrorListener = h5PageErrorListener
            if(!hasInit){
                initMPaaS(AppContextHolder.getApplication())
            }
        } else {
           Logger.debug(LOG_TAG,"openH5Async get View")
            try{
                val h5Service = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(H5Service::class.java.name) as H5Service
                val h5bundle = H5Bundle()
                val h5Param = params?: Bundle()
                if(!appId.isNullOrEmpty()){
                    h5Param.putString("appId",appId)
                }
                h5Param.putString("url",url)
                h5Param.putString("bifrost_is_h5_View","YES")
                h5bundle.setParams(h5Param)
                // The ready listener gets a new BifrostWebViewDelegate around the same page, not
                // the instance that registered the bridge. Exceptions thrown by the listener are
                // caught and printed.
                h5Service.createPageAsync(activity,h5bundle) {
                    val host = HybridActivityHost(activity)
                    val control = HybridControl(activity, host, it.webView, it)
                    it.webView.addJavascriptInterface(control, "AppFunctions")

                    val delegate = BifrostWebViewDelegate(it)
                    delegate.registerJSBridge(activity)
                    if(h5PageReadyListener != null){
                        try{
                            h5PageReadyListener.invoke(BifrostWebViewDelegate(it))
                        }catch (e : Throwable){
                            e.printStackTrace()
                        }
                    }
                }

            } catch (e: Exception){
                // The error listener only sees exceptions raised while looking up the service or
                // building the request. Failures inside the async callback do not reach it.
                h5PageErrorListener?.invoke(e)
            }
            // Clearing the pending listeners and activity stops finishInit from replaying this
            // request again.
            lastH5PageErrorListener = null
            lastH5PageReadyListener = null
            lastActivity = null
        }
    }

    /**
     * Marks an H5 container start, registers the request code and callback for result delivery,
     * and records an analytics event for the app id or, if it is empty, the URL. With null params,
     * the navigation options are not set.
     */
    private fun preprocessStartParams(appId:String?,url: String?,params: Bundle?,requestCode: Int?,callback: ActivityResultCallback?){
        BifrostStartupManager.setH5ContainerStart();
        ActivityResultManager.setRequestCodeAndCallback(requestCode,callback,params)
        if(!TextUtils.isEmpty(appId)){
            BifrostUbtUtils.startH5AppUbt(appId,params)
        }else {
            BifrostUbtUtils.startH5UrlUbt(url)
        }
        params?.putString("backBehavior", "back")
        params?.putString("showOptionMenu", "NO")
        params?.putString(H5Plugin.CommonEvents.HIDE_CLOSE_BUTTON, "YES")

    }


    /**
     * Uses requestCode 0, no callback and a new empty bundle.
     */
    override fun isBifrostUrl(context: Context,url: String): Boolean {
        return isBifrostUrl(context,url,0,null, Bundle())
    }

    override fun isBifrostUrl(
            context: Context,
            url: String,
            requestCode : Int?,
            callback : ActivityResultCallback?,
            params: Bundle?
    ): Boolean {
        var isBifrostUrl = true
        if(TextUtils.isEmpty(url)){
            return false
        }
        try {
            val uri = Uri.parse(url)
            if(uri.path == "/bifrost"){
                val target = params ?: Bundle()
                val appId = uri.getQueryParameter("appId")?:""
                var otherQuery = ""
                val queryParameterNames = uri.queryParameterNames
                if (queryParameterNames != null) {
                    for (name in queryParameterNames) {
                        when(name){
                            "appId","page","url","mrEnableKeepAlive" -> target.putString(name,uri.getQueryParameter(name))
                            "pushNoAnimation" -> target.putBoolean("closeAllActivityAnimation","YES" == uri.getQueryParameter(name))
                            else -> {
                                // Each name is taken once with its first decoded value, re-encoded
                                // and joined with "&".
                                otherQuery +=  (if (!TextUtils.isEmpty(otherQuery)) "&" else "") + name + "=" + Uri.encode(uri.getQueryParameter(name))
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(otherQuery)) {
                    target.putString("query", otherQuery)
                }
                startHelloH5App(context,appId,target,requestCode,callback)
            } else if (!BifrostOfflineInterceptManager.interceptUrl(context, url, requestCode, callback, params)){
                isBifrostUrl = BifrostOnlineInterceptManager.interceptUrl(context, url)
                if(isBifrostUrl){
                    startHelloH5Url(context, url, params ?: Bundle(), requestCode, callback)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return isBifrostUrl
    }


    /**
     * Shows the dialog only on a live Activity owner. The dialog is built lazily, and its dismiss
     * listener nulls the field so the next call builds a new one. Any exception from show is
     * ignored.
     */
    private fun showLoading() {
        startOwnerContext?.let {
            val context = it.get()?:return@let
            val isActivity = context is Activity
            Logger.debug(LOG_TAG,"showLoading context : $context context is activity :$isActivity")
            if (context is Activity) {
                if(context.isFinishing || context.isDestroyed){
                    return@let
                }
                if(loadingDialog==null){
                    Log.d("bifrost","create loading dialog")
                    loadingDialog =
                        HMUILoadingDialog.Builder(context).apply { withTipWord("正在初始化…") }.build()
                    loadingDialog?.setCanceledOnTouchOutside(false)
                    // The user can cancel the dialog, but the cached request is still replayed
                    // when startup succeeds.
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.setOnDismissListener {
                        Log.d("bifrost","dialog dismiss")
                        loadingDialog = null
                    }
                }
                try{
                    if(loadingDialog==null || loadingDialog?.isShowing==false) {
                        loadingDialog?.show()
                    }
                } catch (e : Exception){

                }

            }
        }
    }

    /**
     * Dismisses the dialog and clears startOwnerContext. For a finishing or destroyed activity,
     * the plain return leaves the whole method before the context is cleared. A collected context
     * also skips the clearing.
     */
    private fun closeLoading() {
        startOwnerContext?.let {
            val context = it.get()?:return@let
            if (context is Activity) {
               Logger.debug(LOG_TAG,"closeLoading context : $context context is activity :${context is Activity}")
               Logger.debug(LOG_TAG,"closeLoading isFinishing || isDestroyed : ${context.isFinishing || context.isDestroyed}")
                if (context.isFinishing || context.isDestroyed)
                return

                Logger.debug(LOG_TAG,"closeLoading loadingDialog?.isShowing == true ${loadingDialog?.isShowing == true}")
                try{
                    if (loadingDialog?.isShowing == true) {
                        loadingDialog?.dismiss()
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }

            }
            startOwnerContext=null
        }
    }

    /**
     * Returns the activity of a pending openH5Async request, or null once it has been created or
     * collected.
     */
    override fun takeLastActivity():Activity?{
        return lastActivity?.get()
    }

    /**
     * Reflects only a successful start, not an attempt in progress.
     */
    override fun takeInitStatus():Boolean{
        return successInit
    }

    override fun hasInit(): Boolean {
        return hasInit
    }
}
