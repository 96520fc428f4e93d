/*
 * Home-page dialog interceptor that asks the user to turn on system notifications when they are
 * off. intercept stores the callback and calls requestPermission. That method reports the current
 * status, then either aborts or, on the main thread, reads the popup interval from the config
 * center and checks the last show time. showDialog builds the two-button dialog, tells the
 * callback what happened, and stores the show time for the next interval check. The actionTaken
 * flag keeps a button click and the later dismiss from both reporting.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.content.Context
import android.util.Log
import android.view.View
import com.hello.rover.R
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.utils.DayUtils
import com.yanzhenjie.permission.AndPermission
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description: 功能描述：
 * 首页系统通知弹窗引导
 */
class SystemNoticePopupInterceptor : Interceptor2 {
    companion object {
        private const val popupIntervalKey = "push_popup_interval"

        //默认间隔时间
        private const val defaultIntervalMinute = 30

    }

    /**
     * Replaced on each intercept call, so a second interception on the same instance redirects all
     * later notices.
     */
    private var dialogCallback: HomeDialogCallback? = null

    /**
     * Set by either button; once true, the dismiss listener stays silent. Nothing resets it, so
     * one instance reports a plain dismiss only before its first button click.
     */
    private var actionTaken = false

    override fun intercept(
        context: Context,
        data: Any?,
        callback: HomeDialogCallback
    ) {
        // Keeps the callback: every later abort, cancel or show notice goes through it.
        this.dialogCallback = callback
        // A fresh ScopeHolder per call hosts the coroutine that reads the config and may show the
        // dialog.
        requestPermission(context, ScopeHolder())
    }

    /**
     * 申请权限
     */
    private fun requestPermission(context: Context,scopeHolder: ScopeHolder) {
        val openStatus=NotificationUtils.isNotificationEnabled(context)
        // Status is tracked before the branch, so it is reported whether or not a dialog follows.
        reportPermissionStatus(openStatus)
        if (!openStatus){
            scopeHolder.launch(Dispatchers.Main) {
                // Stays at 30 when the value is null, when the lookup throws, or when the string
                // is not a valid integer (toInt throws and the catch swallows it).
                var intervalMinute = defaultIntervalMinute
                try {
                    // The config value is read on the IO dispatcher; the dialog shows on the main
                    // thread.
                    val configString = withContext(Dispatchers.IO) {
                        ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(popupIntervalKey, "30")
                    }
                    if (configString != null) {
                        intervalMinute = configString.toInt()
                    }
                } catch (e: Exception) {
                }
                val spHelper = PreferenceHelper.getInstance(context, "sp_system_notice_switch")
                val configCacheTime = spHelper.getLong("key_sp_system_notice_switch_config_cache_time", 0L)


                // Zero means no show time was ever stored, so the dialog goes ahead. Otherwise it
                // shows only when the absolute getTimeDiff result exceeds intervalMinute; with the
                // default 30, a result of 31 shows and 30 aborts.
                if (configCacheTime == 0L) {

                } else if (Math.abs(DayUtils.getTimeDiff(SimpleDateFormat(), configCacheTime)) > intervalMinute) {

                } else {
                    dialogCallback?.onHomeDialogAbort("弹出的时间间隔小于配置中心的时间")
                    // Returning from the coroutine skips both showDialog and the update of the
                    // stored show time.
                    return@launch
                }
                showDialog(context)
            }
        }else{
            dialogCallback?.onHomeDialogAbort("已允许")
        }
    }

    private fun reportPermissionStatus(openStatus:Boolean){
        Log.d("pet-push","openResult_app_push_state1 openStatus = $openStatus")
        // One tracking event per interception, with status open or close.
        val event = UbtEvent("market_push_authority_status", "market")
        event.putBusinessInfo("status", if (openStatus) "open" else "close")
        UbtTracker.getInstance().track(event)
    }


    /**
     * 展示弹窗
     */
    private fun showDialog(context: Context) {
        val dialogBuilder = HMUIDialogHelper.Builder02(context)
        dialogBuilder.setMessage(context.getString(R.string.app_str_notice_switch_close_tip_content))
        dialogBuilder.setTitle(context.getString(R.string.app_str_notice_switch_close_tip_title))
        val cancelOption = IDialogContentProvider.ContentOptions()
        cancelOption.message = context.getString(R.string.app_str_notice_switch_close_cancel_text)
        cancelOption.titleResId = 1
        cancelOption.clickListener = View.OnClickListener { v ->
            actionTaken = true
            HMUIDialogHelper.dismiss(v)
            reportClickState("0")
            // Cancel path: the callback hears onCancelNoReason here, and actionTaken keeps the
            // dismiss listener from sending it a second time.
            dialogCallback?.onCancelNoReason()
        }
        dialogBuilder.addButton(cancelOption)
        val openOptions = IDialogContentProvider.ContentOptions()
        openOptions.message = context.getString(R.string.app_str_notice_switch_open)
        openOptions.titleResId = 0
        openOptions.clickListener = View.OnClickListener { v ->
            actionTaken = true
            reportClickState("1")
            HMUIDialogHelper.dismiss(v)
            // Starts the notification permission request, and the callback is told onAbortNoReason
            // at once, without waiting for the outcome.
            AndPermission.with(context).notification().permission()
                .onGranted {
                }.start()
            dialogCallback?.onAbortNoReason()
        }

        dialogBuilder.addButton(openOptions)
        val dialog = dialogBuilder.build()
        // Runs on any dismissal, but reports a cancel only when no button was pressed, because
        // both buttons already informed the callback.
        dialog.setOnDismissListener { di ->
            if(!actionTaken){
                dialogCallback?.onCancelNoReason()
            }
        }
        dialog.show()
        // Sent right after show(), so the callback learns the dialog is up before any button
        // result arrives.
        dialogCallback?.onConfirmShow()
        UbtTracker.getInstance().track(PageViewEvent("platform", "apphomapage"))

        // 弹窗展示后记录展示时间
        PreferenceHelper.getInstance(context, "sp_system_notice_switch")
            .putLong("key_sp_system_notice_switch_config_cache_time", System.currentTimeMillis())
    }

    /**
     * Tracks which button was pressed: "0" for cancel, "1" for open.
     */
    private fun reportClickState(state:String){
        UbtTracker.getInstance().track(
            ClickButtonEvent("platform", "apphomapage", "push_popup_clickbutton").apply { putAllBusinessInfo(hashMapOf("state" to state)) }
        )
    }
}
