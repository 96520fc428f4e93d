/*
 * Runs the in-app version update flow for one UpdateInfo taken from the launching intent. It shows
 * an update dialog fragment. When startDownload (the IDownload entry point) is called, it checks
 * the Wi-Fi-only setting and then the storage permission before starting the download. The
 * download either runs in the background and installs the APK on success while the activity
 * closes, or runs in the foreground behind a progress fragment. downloadFinish and downloadFail
 * bring back the same update dialog instance, and a forced update blocks the back key.
 */
package com.cytavel.versionupdate.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.rover.R
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.DownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File

class HelloVersionUpdateActivity : AppCompatActivity(), IDownload {
    companion object {
        const val KEY_UPDATE_ENTITY = "key_update_entity"

        //表示是否需要显示弹框
        const val KEY_UPDATE_DOWNLOAD_FINISH = "key_update_download_finish"

        //下载文件路径
        const val KEY_UPDATE_DOWNLOAD_FILE_PATH = "key_update_download_file_path"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
         * context, which Android requires for starting an activity outside an activity task.
         */
        @JvmStatic
        fun openActivity(context: Context, updateInfo: UpdateInfo) {
            val intent = Intent(context, HelloVersionUpdateActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_UPDATE_ENTITY, updateInfo)
            context.startActivity(intent)
        }
    }

    //版本升级基本信息
    private var updateInfo: UpdateInfo? = null

    //应用配置信息
    private val appConfig: AppUpdateConfig = InitDataHolder.appConfig

    //下载进度，Dialog
    private var downloadProgressFragment: BaseDownloadProgressFragment? = null

    //显示更新弹框
    private var updateDialogFragment: BaseDialogFragment? = null

    //wifi提示弹框
    private val wifiDialog by lazy {
        // Built once, on first use. Each text comes from the app's text config and falls back to
        // the built-in string resource when the config value is null. Confirming goes on to the
        // permission check, while cancelling just closes the dialog.
        val wifiDialog = AppUpdateNormalDialog(this)
        val tipsView = LayoutInflater.from(this).inflate(R.layout.dialog_version_update_normal_tips, null)
        tipsView.findViewById<TextView>(R.id.titleTv).text =
            appConfig.textConfig.wifiTipsTitleText ?: getString(R.string.app_update_str_tips_title)
        tipsView.findViewById<TextView>(R.id.contentTv).text =
            appConfig.textConfig.wifiTipsContentText ?: getString(R.string.app_update_str_wifi_tips)
        tipsView.findViewById<TextView>(R.id.cancelBtn).text =
            appConfig.textConfig.wifiTipsCancelBtnText ?: getString(R.string.app_update_str_cancel)
        tipsView.findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            wifiDialog.dismiss()
        }
        tipsView.findViewById<TextView>(R.id.confirmBtn).text =
            appConfig.textConfig.wifiTipsConfirmBtnText ?: getString(R.string.app_update_str_confirm)
        tipsView.findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            checkPermissionAndDownload()
            wifiDialog.dismiss()
        }
        wifiDialog.setContentView(tipsView)
        wifiDialog.setCanceledOnTouchOutside(false)
        wifiDialog
    }

    //存储权限被拒绝提示弹框
    private val necessaryPermission = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    private val permissionDialog by lazy {
        // Shown only after the storage permission has been permanently denied, so confirming sends
        // the user to the system settings page instead of asking again.
        val permissionDialog = AppUpdateNormalDialog(this)
        val tipsView = LayoutInflater.from(this).inflate(R.layout.dialog_version_update_normal_tips, null)
        tipsView.findViewById<TextView>(R.id.titleTv).text = getString(R.string.app_update_str_tips_title)
        tipsView.findViewById<TextView>(R.id.contentTv).text = getString(R.string.app_update_error_download_permission_denied)
        tipsView.findViewById<TextView>(R.id.cancelBtn).text = getString(R.string.app_update_str_cancel)
        tipsView.findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            permissionDialog.dismiss()
        }
        tipsView.findViewById<TextView>(R.id.confirmBtn).text = getString(R.string.app_update_str_confirm)
        tipsView.findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            UpdateUtils.openSystemSetting(it.context)
            permissionDialog.dismiss()
        }
        permissionDialog.setContentView(tipsView)
        permissionDialog.setCanceledOnTouchOutside(false)
        permissionDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry KEY_UPDATE_ENTITY, because the non-null cast fails on a missing
        // extra.
        updateInfo = intent.getSerializableExtra(KEY_UPDATE_ENTITY) as UpdateInfo
        // A configured showStatusListener decides whether the dialog appears: showUpdateUI shows
        // it and showFail closes the activity. With no listener set, the dialog is shown straight
        // away.
        InitDataHolder.defaultUpdateUIConfig.showStatusListener?.showCallback(
            showUpdateUI = {
                showDialog()
            },
            showFail = {
                finishActivity()
            }
        ) ?: run {
            showDialog()
        }
    }

    //显示Dialog
    private fun showDialog() {
        // A custom dialog fragment from the UI config takes precedence over the default. The
        // instance stored here is the one downloadFinish and downloadFail show again later.
        updateDialogFragment = InitDataHolder.customUIConfig.updateDialogFragment ?: UpdateDialogFragment()
        updateDialogFragment?.let {
            val bundle = Bundle()
            bundle.putSerializable(KEY_UPDATE_ENTITY, updateInfo)
            it.arguments = bundle
        }
        updateDialogFragment?.show(supportFragmentManager)
    }

    override fun startDownload() {
        // The prompt appears only when the device is off Wi-Fi and the config is Wi-Fi-only. For
        // example, on mobile data with isWifiOnly true the prompt shows, but with isWifiOnly false
        // the download goes ahead. The isShowing check keeps repeated calls from stacking dialogs.
        if (!UpdateUtils.checkWifi(this) && appConfig.isWifiOnly) {
            if (!wifiDialog.isShowing) {
                wifiDialog.show()
            }
        } else {
            checkPermissionAndDownload()
        }
    }

    private fun checkPermissionAndDownload() {
        // If the permission is already held, the download starts at once. Otherwise a runtime
        // request is made. On denial, the settings dialog appears only when the denial is
        // permanent, and a one-off denial does nothing.
        if (!AndPermission.hasPermissions(this, necessaryPermission)) {
            AndPermission.with(this)
                .runtime()
                .permission(necessaryPermission)
                .onGranted {
                    download()
                }
                .onDenied {
                    if (AndPermission.hasAlwaysDeniedPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (!permissionDialog.isShowing) {
                            permissionDialog.show()
                        }
                    }
                }.start()
        } else download()
    }

    private fun download() {
        // Closes the update dialog before either download path, so only the progress UI, or
        // nothing at all, stays on screen.
        updateDialogFragment?.dismiss()
        updateInfo?.let { updateInfo ->
            //如果是静默下载，且非强制更新
            if (appConfig.isBackgroundDownload && !updateInfo.isForce) {
                startBackgroundDownload(updateInfo)
                finishActivity()
            } else {
                downloadProgressFragment = InitDataHolder.customUIConfig.downloadProgressFragment
                    ?: DownloadProgressFragment()
                downloadProgressFragment?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(KEY_UPDATE_ENTITY, updateInfo)
                    it.arguments = bundle
                }
                downloadProgressFragment?.let {
                    // The isAdded check stops the same fragment instance from being added a second
                    // time if download runs again.
                    if (!it.isAdded) {
                        it.show(supportFragmentManager)
                    }
                }
            }
        }
    }

    private fun startBackgroundDownload(updateInfo: UpdateInfo) {
        // The activity finishes right after this call, so the success callback installs the APK
        // using the application context from InitDataHolder, which must be non-null by then.
        // Failure and progress events are ignored in this path.
        AppUpdateDownLoadManager.getDownLoader().startDownload(
            updateInfo,
            object : OnDownloadUpdateListener {
                override fun onDownloadSuccess(file: File) {
                    UpdateUtils.installApk(InitDataHolder.context!!.applicationContext, file.path)
                }

                override fun onDownloadFailed() {

                }

                override fun onProgress(progress: Int) {

                }

                override fun onStartDownload() {

                }
            }
        )
    }

    override fun downloadFinish(file: File) {
        updateDialogFragment?.let {
            val bundle = Bundle()
            // Besides the download path and UpdateInfo, the arguments carry the string "0" under
            // the download-finish key. The same dialog instance receives these arguments and is
            // shown only if it is not already added.
            bundle.putString(KEY_UPDATE_DOWNLOAD_FINISH, "0")
            bundle.putString(KEY_UPDATE_DOWNLOAD_FILE_PATH, file.path)
            bundle.putSerializable(KEY_UPDATE_ENTITY, updateInfo)
            it.arguments = bundle
            if (!it.isAdded) {
                it.show(supportFragmentManager)
            }
        }
    }

    override fun downloadFail() {
        // On failure the dialog comes back with whatever arguments it last had, so the user can
        // try again from the original prompt.
        updateDialogFragment?.let {
            if (!it.isAdded) {
                it.show(supportFragmentManager)
            }
        }
    }

    /**
     * 关闭Activity
     */
    private fun finishActivity() {
        downloadProgressFragment?.onDestroy()
        finish()
    }

    override fun onBackPressed() {
        // While a forced update is pending, back presses are swallowed. With no UpdateInfo, the
        // default back behaviour applies.
        updateInfo?.let {
            if (!it.isForce) {
                super.onBackPressed()
            }
        } ?: run {
            super.onBackPressed()
        }
    }

    override fun attachBaseContext(base: Context) {
        // Every getString and layout inflation in this activity, including the dialog texts,
        // resolves through the context that UpdateUtils.getContextCustom returns for the base.
        super.attachBaseContext(UpdateUtils.getContextCustom(base))
    }
}
