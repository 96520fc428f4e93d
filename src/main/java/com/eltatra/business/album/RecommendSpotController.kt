/*
 * Shows an app-update prompt once a version check through the located RoverMainService succeeds.
 * checkForUpdate starts the request, and its callback passes the result to showDialog. showDialog
 * inflates the tip layout, fills in the text and buttons, and stores the created dialog in a
 * field, so later calls to showDialog, dismiss and isShowing act on that same dialog. Dismissing
 * the dialog runs the callback given to create. A forced update hides the close button and keeps
 * the dialog open after the market is launched.
 */
package com.eltatra.business.album

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.publicbundle.util.DensityUtils
import com.eltatra.business.map.image.ViewUtils
import com.eltatra.business.repo.model.entity.AppVersionResult
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.service.ServiceLocator
import unnamed.MarketLauncher

class RecommendSpotController private constructor(
    private val context: Context,
    private val dismissCallback: () -> Unit
) {
    companion object {
        fun create(context: Context, disMissCallBack: () -> Unit) =
            RecommendSpotController(context, disMissCallBack)
    }

    /**
     * The lookup waits until the first version check, and the cast throws ClassCastException if
     * the registered service is another type.
     */
    private val dataServiceLazy = lazy {
        ServiceLocator.getService("USERRELATION_DATESERVICE") as RoverMainService
    }

    /**
     * Set before the request and cleared in its callback, so checkForUpdate calls made while a
     * request is in flight are dropped.
     */
    private var updating = false
    private var dialog: EasyBikeDialog? = null

    private val dataService: RoverMainService
        get() = dataServiceLazy.value

    fun checkForUpdate() {
        if (updating) return
        updating = true
        dataService.checkAppVersion { success: Boolean, result: AppVersionResult? ->
            updating = false
            if (success && result != null) {
                showDialog(result)
            }
        }
    }

    /**
     * Any difference counts as new, with no ordering: server "2.0.1" against installed "2.1.0"
     * also returns true.
     */
    fun isNewVersion(serverVersion: String): Boolean {
        return serverVersion != getVersionName()
    }

    /**
     * If the package lookup throws, the result falls back to "1.0.0", and isNewVersion compares
     * against that value.
     */
    fun getVersionName(): String {
        try {
            val context = context.applicationContext
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            return packageInfo.versionName
        } catch (e: Exception) {
            return "1.0.0"
        }
    }

    fun getAppName(): String {
        val context = context.applicationContext
        val applicationInfo = context.applicationInfo
        return applicationInfo.loadLabel(context.packageManager).toString()
    }

    @SuppressLint("SetTextI18n")
    fun showDialog(result: AppVersionResult?) {
        // Only one dialog at a time: a result that arrives while one is showing is ignored.
        if (dialog != null && dialog!!.isShowing()) return
        val builder = EasyBikeDialog.Builder(context)
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.main_app_version_tips, null)

        // Width is the full screen width in pixels minus a 40dp margin converted to pixels by
        // DensityUtils.dp2px.
        val width = (Resources.getSystem().getDisplayMetrics().widthPixels
                - DensityUtils.dp2px(context, 40f))

        val contextTv = view.findViewById<TextView>(R.id.content_tv)
        if (contextTv != null) {
            contextTv.setText(
                result?.content?:"1.修复已知bug\n 2.增加部分功能"
            )
        }
        contextTv.movementMethod = ScrollingMovementMethod.getInstance()
        val versionTv = view.findViewById<TextView>(R.id.versionTv)
        if (versionTv != null) {
            // The label and version are joined with no separator, and a null result leaves only
            // the label.
            versionTv.setText(getAppName() + (result?.version ?: ""))
        }
        val finish = view.findViewById<View>(R.id.finifshIv)
        if (finish != null) {
            // The close button shows only for a non-null result that is not a forced update.
            ViewUtils.setVisible(
                finish,
                !(result == null || result.forceUpdate)
            )
        }

        dialog = builder
            .setCloseButtonVisible(false)
            .setCustomView(view)
            .create()

        dialog?.let {
            it.setWidth(width)
            // Because the dialog is not cancelable, back and outside taps cannot close it, so a
            // forced update leaves no way to close it from the dialog.
            it.setCancelable(false)
            it.show()
        }

        dialog?.setOnDismissListener({ dialog: DialogInterface? -> onDismiss(dialog!!) })

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnFinish = view.findViewById<View>(R.id.finifshIv)
        if (btnFinish != null) {
            ViewUtils.setThrottledClick(btnFinish) { dialog?.dismiss() }
        }
        val btnContinue = view.findViewById<View>(R.id.nowUpDataMb)
        if (btnContinue != null) {

           ViewUtils.setThrottledClick(btnContinue){
                // A forced update keeps the dialog open
                if (!(result != null && result.forceUpdate)) {
                    dialog?.dismiss()
                }
                // The market opens in every case, after the dialog is dismissed when the update is
                // not forced.
                openAppMarket()
            }
        }
    }

    private fun onDismiss(dialog: DialogInterface) {
        dismissCallback()
    }

    private fun openAppMarket() {
        MarketLauncher.openAppMarket(context)
    }

    /**
     * Clearing the field lets a later showDialog build a fresh dialog.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing ?:false
    }
}
