/*
 * Logs a page view on creation, and when the user confirms, asks the platform version service for
 * the latest release. It starts a download only if the device meets that release's minimum SDK.
 * The request runs in the presenter's coroutine, and the view is finished after the call whether
 * it succeeds or fails.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import android.content.Context
import android.os.Build
import com.hello.rover.R
import com.cytavel.atlas.api.ApiServiceFactory
import com.cytavel.atlas.business.scheme.VersionCheckService
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.versionupdate.UpdateService
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import kotlinx.coroutines.launch

class SchemeVersionControlPresenterImpl(context: Context, val view: SchemeVersionControlPresenter.SchemeVersionControlView): BasePresenter(context, view),
    SchemeVersionControlPresenter {

    init {
        UbtUtil.addPlatformPageView("APP_活动触发_版本更新弹窗")
    }

    override fun startUpdate() {
        UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗", "APP_活动触发_版本更新弹窗_立即更新", null)
        coroutine.launch {
            val request = VersionCheckRequest()
            request.systemCode = "Vp2"
            val resp = ApiServiceFactory
                .createPlatformService(VersionCheckService::class.java)
                .checkVersion(request)
                .awaitHiResponseWithCallback(this@SchemeVersionControlPresenterImpl)
            // The download service is given the application context, so it is not tied to the
            // activity finished right after.
            if (resp.isSuccess) {
                showUpdateResult(resp.data)
                view.finish()
            } else {
                view.finish()
            }
        }
    }

    private fun showUpdateResult(result: VersionCheckResult) {
        // Example: if result.androidMinSdkVersion is 24, a device on API 23 gets the low-version
        // toast and no download, while a device on API 24 or higher starts the download.
        if (Build.VERSION.SDK_INT >= result.androidMinSdkVersion) {
            HMUIToast.toast(context, context.getString(R.string.version_update_new_version_downloading))
            UpdateService.Builder(
                context.getApplicationContext(),
                context.getString(R.string.app_name) + result.version,
                context.getString(R.string.user_str_msg_downloading),
                "Cyclora__" + result.version + ".apk",
                result.url
            ).start()
        } else {
            HMUIToast.toast(context, context.getString(R.string.version_update_low_version_tips))
        }
    }

}
