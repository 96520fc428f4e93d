/*
 * Holds the settings for checking, downloading and prompting app updates: request parameters,
 * download mode, cache directory, listeners, Retrofit client and retry limits. Constructing it
 * reads the device's preferred ABI right away.
 */
package com.cytavel.versionupdate.init.config

import android.os.Build
import android.os.Environment
import android.util.Log
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import java.io.File
import retrofit2.Retrofit

class AppUpdateConfig {

    internal var params: MutableMap<String, Any>? = null

    internal var isBackgroundDownload = false

    internal var isWifiOnly = false

    //apk缓存目录，默认是外部存储的Download目录，可自定义目录
    internal var apkCacheDir: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + File.separator

    //下载策略
    internal var downloadStrategy: DownloadStrategy = DownloadStrategy.DEFAULT

    //检测接口数据回调
    internal var onCheckUpdateListener: OnCheckUpdateListener? = null

    //下载回调监听，可监听更新过程，如进度等
    internal var onDownloadUpdateListener: OnDownloadUpdateListener? = null

    //更新失败回调
    var onUpdateFailureListener: OnUpdateFailureListener? = null

    var retrofit: Retrofit? = null

    var appInfo: IAppInfo? = null

    //可显示更新弹窗的Activity
    internal var canShowUpdateActs: MutableMap<String, String> = mutableMapOf()

    internal var maxCheckCanUpdateActRetryCount = 30

    internal var retryCheckCanUpdateActInterval = 2 * 1000

    var textConfig = DefaultTextConfig()

    /**
     * Empty until the init block runs, and stays empty when the platform reports no supported
     * ABIs.
     */
    var deviceAbi: String = ""

    /**
     * Runs after the property initializers above it, so deviceAbi already holds its empty default
     * when it is overwritten.
     */
    init {
        initDeviceAbi()
    }

    private fun initDeviceAbi() {
        val info = Build.SUPPORTED_ABIS
        if (info.isNotEmpty()) {
            // SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the preferred one.
            deviceAbi = info[0]
        }
        Log.d("AppUpdateConfig", "init abi info = $deviceAbi")
    }

}
