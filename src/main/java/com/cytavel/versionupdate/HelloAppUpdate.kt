/*
 * HelloAppUpdate is the library's single entry point for app version updates. init stores the
 * application context and config in the shared InitDataHolder, sets up error collection, the
 * download database and the download folder, and registers activity lifecycle callbacks. update
 * and updateWithChecker then start a check through a new UpdateManager, and they throw if init has
 * not run first. The chainable setters each write one value into InitDataHolder's appConfig,
 * defaultUpdateUIConfig or customUIConfig and return the same object. getGatewayUrl separately
 * builds a gateway address from two tags.
 */
package com.cytavel.versionupdate

import android.app.Application
import android.content.Context

import com.cytavel.gateway.GatewayConfig
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.DefaultTextConfig
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnClickListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.downloader.db.DBRegisterHelper
import com.cytavel.versionupdate.module.downloader.db.DataBase
import com.cytavel.versionupdate.module.downloader.plug.DownloadConfig
import com.cytavel.versionupdate.module.downloader.plug.DownloadManager
import com.cytavel.versionupdate.module.httpservice.AppUpdateNetService
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.view.activity.state.AppLifecycleCallbacks
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HelloAppUpdate {

    /**
     * 初始化
     */
    fun init(context: Context, config: AppUpdateConfig) {
        // Only the application context is stored, so the holder does not keep a reference to a
        // passed-in Activity.
        InitDataHolder.context = context.applicationContext
        InitDataHolder.appConfig = config

        //初始化错误收集
        UpdateError.init(context)

        //注册数据库
        DBRegisterHelper.register(context)
        // Downloaded packages go to config.apkCacheDir, and download records are kept through a
        // new DataBase instance set on the shared DownloadManager.
        DownloadManager.config =
                DownloadConfig.Builder()
                        .setDownloadFolder(config.apkCacheDir)
                        .setDownloadDb(DataBase())
                        .builder()

        //注册Acitivity监听
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
    }

    /**
     * 开始更新检查
     */
    fun update() {
        // Same as updateWithChecker(null); UpdateManager.setUpdateChecker decides what a null
        // checker means.
        updateWithChecker(null)
    }

    /**
     * 开始更新检查
     *
     * @param updateChecker 更新检查器
     */
    fun updateWithChecker(updateChecker: IUpdateChecker?) {
        // Each call builds a fresh UpdateManager. If init has not set InitDataHolder.context, the
        // let is skipped and the elvis throws IllegalArgumentException("please init() first").
        InitDataHolder.context
                ?.let { UpdateManager(it).setUpdateChecker(updateChecker).update() }
                ?: throw IllegalArgumentException("please init() first")
    }

    /**
     * 灰度包版本用户操作记录上报
     */
    fun reportGreyDialogStatus(accept: Boolean) {
        // Nothing is reported when fetchTestId returns null for the stored context.
        GraynessRecord.fetchTestId(InitDataHolder.context)?.let {
            // The user's choice is sent as 1 for accept and 0 for decline, together with the
            // fetched test id.
            ReportUserBehaviorReq(it, if (accept) 1 else 0).apply {
                // If appConfig.retrofit is null, the safe calls skip the request without any
                // error. When a request is sent, it is enqueued asynchronously, and both callbacks
                // are empty, so success and failure look the same to the caller.
                InitDataHolder.appConfig.retrofit
                        ?.create(AppUpdateNetService::class.java)
                        ?.reportUserBehavior(this)
                        ?.enqueue(object : Callback<HiResponse<Any>> {
                            // 上报结果不做处理
                            override fun onFailure(call: Call<HiResponse<Any>>, t: Throwable) {

                            }

                            override fun onResponse(call: Call<HiResponse<Any>>, response: Response<HiResponse<Any>>) {

                            }
                        })
            }
        }

    }

    /**
     * @param strategy
     */
    fun downLoadStrategy(strategy: DownloadStrategy): HelloAppUpdate {
        // Like the other chainable setters below, this only stores the value on the shared config
        // and returns this. Calls can be chained, and a later call replaces an earlier value.
        InitDataHolder.appConfig.downloadStrategy = strategy
        return this
    }

    /**
     * 设置通知栏的小图标
     *
     * @param appIconRsId notification 需要的小图标
     */
    fun setNotification(appIconRsId: Int): HelloAppUpdate {
        // Stored on the default UI config, not on appConfig.
        InitDataHolder.defaultUpdateUIConfig.appSmallIconId= appIconRsId
        return this
    }

    /**
     * Replaces the whole text config object on appConfig.
     */
    fun setDefaultTextConfig(textConfig: DefaultTextConfig): HelloAppUpdate {
        InitDataHolder.appConfig.textConfig= textConfig
        return this
    }


    /**
     * A custom prompter is stored as a BaseUpdatePrompter. It is read back through updatePrompter
     * below as an IUpdatePrompter.
     */
    fun setCustomUpdatePrompter(updatePrompter: BaseUpdatePrompter): HelloAppUpdate {
        InitDataHolder.customUIConfig.updatePrompter = updatePrompter
        return this
    }

    /**
     * Reads InitDataHolder on every access, so it reflects the latest setCustomUpdatePrompter
     * call. It is null when no custom prompter has been set.
     */
    val updatePrompter: IUpdatePrompter?
        get() =  InitDataHolder.customUIConfig.updatePrompter

    /**
     * 自定义更新弹窗UI
     *
     * @param updateDialogFragment 自定义的更新弹窗UI
     */
    fun setCustomUpdateDialogFragment(updateDialogFragment: BaseDialogFragment): HelloAppUpdate {
        // Stored in customUIConfig, separate from the default UI listeners set below.
        InitDataHolder.customUIConfig.updateDialogFragment= updateDialogFragment
        return this
    }

    /**
     * 自定义下载进度条弹窗UI
     *
     * @param downloadProgressFragment 自定义下载进度条弹窗UI
     */
    fun setCustomDownloadProgressFragment(downloadProgressFragment: BaseDownloadProgressFragment): HelloAppUpdate {
        InitDataHolder.customUIConfig.downloadProgressFragment=downloadProgressFragment
        return this
    }


    /**
     * 设置系统更新弹窗的生命周期监听回调
     */
    fun setDefaultUpdateUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
        // Applies to the default update dialog; the download progress dialog has its own listener
        // in setDefaultDownloadUILifecycleListener.
        InitDataHolder.defaultUpdateUIConfig.updateDialogLifecycleListener=listener
        return this
    }


    /**
     * 设置系统下载进度条弹窗的生命周期监听回调
     */
    fun setDefaultDownloadUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.downloadProgressLifecycleListener = listener
        return this
    }

    /**
     * 默认ui关闭按钮点击监听器
     */
    fun setDefaultUICloseBtnListener(listener : OnClickListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.closeBtnListener= listener
        return this
    }

    /**
     * 默认ui更新按钮点击监听器
     */
    fun setDefaultUIUpdateBtnListener(listener : OnClickListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.updateBtnListener= listener
        return this
    }

    /**
     * 默认的更新弹窗ui展示状态监听器
     */
    fun setDefaultUIShowStatusListener(listener : IAppUpdateShowStatusListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.showStatusListener= listener
        return this
    }

    /**
     * 设置请求服务器参数
     * @param params 参数
     */
    fun params(params: MutableMap<String, Any>): HelloAppUpdate {
        // Replaces any existing request parameters, including keys added earlier through param.
        InitDataHolder.appConfig.params= params
        return this
    }

    /**
     * 设置请求服务器参数
     * @param key 参数名
     * @param value 参数值
     */
    fun param(key: String, value: Any): HelloAppUpdate {
        // Creates the map on first use, so param can be called before any params call. For
        // example, param("a", 1) with no map gives {a=1}, and a following param("b", 2) gives
        // {a=1, b=2}.
        if (InitDataHolder.appConfig.params == null) {
            InitDataHolder.appConfig.params= mutableMapOf()
        }
        // The map is non-null here because of the check above; an existing key is overwritten.
        InitDataHolder.appConfig.params!![key] = value
        return this
    }

    /**
     * 是否使用 wifi 下载更新包
     * @param isWifiOnly 是否只wifi下载
     */
    fun isWifiOnly(isWifiOnly: Boolean): HelloAppUpdate {
        // Only stores the flag on appConfig.
        InitDataHolder.appConfig.isWifiOnly = isWifiOnly
        return this
    }

    /**
     * 是否后台下载
     */
    fun isBackgroundDownload(isBackgroundDownload: Boolean): HelloAppUpdate {
        // Only stores the flag on appConfig.
        InitDataHolder.appConfig.isBackgroundDownload = isBackgroundDownload
        return this
    }


    /**
     * 设置更新失败监听
     */
    fun setOnUpdateFailureListener(listener: OnUpdateFailureListener): HelloAppUpdate {
        // Replaces any earlier failure listener; only one is kept.
        InitDataHolder.appConfig.onUpdateFailureListener =listener
        return this
    }

    /**
     * 设置下载更新回调
     */
    fun setOnDownloadUpdateListener(listener: OnDownloadUpdateListener): HelloAppUpdate {
        InitDataHolder.appConfig.onDownloadUpdateListener =listener
        return this
    }

    /**
     * 默认更新检查回调
     */
    fun setOnCheckUpdateListener(listener: OnCheckUpdateListener): HelloAppUpdate {
        InitDataHolder.appConfig.onCheckUpdateListener= listener
        return this
    }

    /**
     * 可展示升级ui activity
     *
     * @param canShowUpgradeActs  可展示升级ui的activity
     * @param maxCheckCanUpdateActRetryCount 最大尝试是否是最上层的act的次数
     * @param retryCheckCanUpdateActInterval 尝试时间间隔
     */
    fun setCanShowUpdateActs(
            canShowUpgradeActs: MutableMap<String, String>,
            maxCheckCanUpdateActRetryCount: Int,
            retryCheckCanUpdateActInterval: Int
    ): HelloAppUpdate {
        // Replaces the whole activity map. This differs from setCanShowUpdateAct, which adds one
        // entry.
        InitDataHolder.appConfig.canShowUpdateActs= canShowUpgradeActs
        InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount= maxCheckCanUpdateActRetryCount
        // Both setters overwrite the retry count and interval, so the last call's values win.
        InitDataHolder.appConfig.retryCheckCanUpdateActInterval = retryCheckCanUpdateActInterval
        return this
    }


    /**
     * 可展示升级ui activity
     *
     * @param activityName  activity 名称
     * @param maxCheckCanUpdateActRetryCount 最大尝试是否是最上层的act的次数
     * @param retryCheckCanUpdateActInterval 尝试时间间隔
     */
    fun setCanShowUpdateAct(
            activityName: String,
            maxCheckCanUpdateActRetryCount: Int,
            retryCheckCanUpdateActInterval: Int
    ): HelloAppUpdate {
        // Adds one entry whose key and value are both the activity name, keeping entries added
        // before.
        InitDataHolder.appConfig.canShowUpdateActs[activityName]= activityName
        InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount= maxCheckCanUpdateActRetryCount
        InitDataHolder.appConfig.retryCheckCanUpdateActInterval= retryCheckCanUpdateActInterval
        return this
    }

    fun getGatewayUrl(proTag: String, envTag: String): String {
        return if (proTag == envTag) {
            "https://mobileconfig-gateway.example/api"
        } else if (envTag == GatewayConfig.ENV_LOCAL) {
            // The local address comes from the GatewayConfig singleton's localHost, with "/api"
            // appended.
            GatewayConfig.getInstance().localHost + "/api"
        } else {
            "https://${envTag}-mobileconfig-gateway.example/api"
        }
    }
}
