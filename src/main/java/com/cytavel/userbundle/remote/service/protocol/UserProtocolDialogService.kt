/*
 * Whenever an activity is entered or exited, asks the protocol API whether the logged-in user has
 * a changed agreement, and if so queues a dialog that cannot be cancelled. The lifecycle hooks
 * call requestProtocolChange, whose main-thread callback hands the change info to
 * buildProtocolDialog. That method wraps the dialog in a ProtocolDialogTask and registers it with
 * the priority facade at 2500. Agreeing sends a confirm request whose callback dismisses the
 * dialog, and any dismissal removes the task from the facade. Only the exit path also opens the
 * home travel tab when the dialog is shown.
 */
package com.cytavel.userbundle.remote.service.protocol

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.dialog.priority.DialogPriorityFacade
import com.cytavel.bundlelibrary.dialog.priority.DialogTask
import com.cytavel.bundlelibrary.util.WebPageUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.callback.RichTextEntityDeserializer
import com.cytavel.routerprotocol.request.PlatformRequest
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.lifecycle.ActivityLifecycleListener
import com.cytavel.userbundle.business.userprotocol.ProtocolApi
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolChangeAction
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 协议弹窗
 */
class UserProtocolDialogService : ActivityLifecycleListener {

    /**
     * Exit passes true, so a dialog queued from here also starts the home route when it shows;
     * enter passes false.
     */
    override fun onExit(activity: Activity) {
        dispatchProtocolCheck(activity, true)
    }

    override fun onEnter(activity: Activity) {
        dispatchProtocolCheck(activity, false)
    }

    /**
     * changeFlag is passed along unchanged until it becomes ProtocolDialogTask.showHome.
     */
    private fun dispatchProtocolCheck(activity: Activity, changeFlag: Boolean) {
        //检测协议变更
        requestProtocolChange(activity, changeFlag)
    }


    /**
     * Receives the change-check result and holds the activity and owning service, so a successful
     * result can build the dialog with the same changeFlag.
     */
    class ProtocolChangeCallback(
        private val activity: Activity,
        private val service: UserProtocolDialogService,
        private val changeFlag: Boolean
    ) : RichTextEntityDeserializer<ProtocolChangeInfo>() {
        override fun onApiSuccess(result: ProtocolChangeInfo?) {
            // A null result yields no dialog.
            handleProtocolChange(result)
        }

        /**
         * The base onApiSuccess runs first. A dialog is built only when the activity is neither
         * finishing nor destroyed and the result is non-null.
         */
        fun handleProtocolChange(result: ProtocolChangeInfo?) {
            super.onApiSuccess(result)
            if (!activity.isFinishing && !activity.isDestroyed) {
                result?.let {
                    val signDescribe = it.signDescribe
                    val protocolUrl = it.protocolUrl
                    val protocolGuid = it.protocolGuid
                    val startTime = it.startTime
                    val updateAgreementName = it.updateAgreementName
                    service.buildProtocolDialog(activity, signDescribe, protocolUrl, protocolGuid, startTime, updateAgreementName, changeFlag)
                }
            }
        }

    }


    /**
     * A logged-out user triggers no request. observeOn delivers the callback on the main thread,
     * where the dialog is built.
     */
    private fun requestProtocolChange(activity: Activity, changeFlag: Boolean) {
        if (isLoggedIn()) {
            ServiceFactory2.create(ProtocolApi::class.java)
                .requestProtocolChange(ProtocolChangeAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProtocolChangeCallback(activity, this, changeFlag))
        }
    }

    private fun isLoggedIn(): Boolean {
        // TextUtils.isEmpty treats a null or empty token as logged out.
        return !TextUtils.isEmpty(AccountManager.getInstance().getLoginInfo().getToken())
    }


    /**
     * The unit the priority facade schedules. show() opens the dialog, and when showHome is true
     * it also starts the home route with NEW_TASK and CLEAR_TOP and selects the travel bottom tab.
     * reject() does nothing.
     */
    class ProtocolDialogTask(
        private val dialog: CustomAlertDialog,
        private val showHome: Boolean,
        private val activity: Activity
    ) : DialogTask {
        override fun show() {
            dialog.show()
            if (showHome) {
                PlatformRequest(activity, "/app/home")
                    .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("bottomTab", "travel")
                    .start()
            }
        }

        override fun reject() {

        }

        override fun dismiss() {
            dialog.dismiss()
        }

    }

    private fun buildProtocolDialog(
        activity: Activity,
        signDescribe: String,
        protocolUrl: String,
        protocolGuid: String,
        startTime: String,
        updateAgreementName: String,
        changeFlag: Boolean
    ) {
        // The listener passed with the read label and updateAgreementName opens protocolUrl in a
        // web page; the added disagree and agree options are set up below.
        val builder = HMUIDialogHelper.Builder05(activity)
            .setTitle(signDescribe)
            .setMessage(
                activity.getString(R.string.app_user_protocol_title)
            )
            .setButtons(
                activity.getString(R.string.app_user_protocol_read),
                updateAgreementName
            ) { v -> WebPageUtil.openWebPage(activity, protocolUrl) }
            .addButton(IDialogContentProvider.ContentOptions().apply {
                message = activity.getString(R.string.app_user_protocol_disagree)
                titleResId = 1
                cancelable = false
                // Disagreeing only shows a toast and sends no request to the server.
                clickListener = View.OnClickListener { v ->
                    HMUIToast.toast(
                        activity,
                        activity.getString(R.string.app_user_protocol_disagree_toast)
                    )
                }
            })
            .addButton(IDialogContentProvider.ContentOptions().apply {
                message = activity.getString(R.string.app_user_protocol_agree)
                titleResId = 0
                // The dialog found from the clicked view goes to the confirm callback, which
                // dismisses it once the confirm request succeeds.
                clickListener = View.OnClickListener {
                    confirmProtocol(activity, protocolGuid, startTime, HMUIDialogHelper.getDialog(it))
                }
            })

        // With outside touches and back both disabled, the dialog closes only through its buttons
        // or explicit dismiss calls.
        val newCustomAlertDialog = builder.build().apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }

        val dialogTask = ProtocolDialogTask(newCustomAlertDialog, changeFlag, activity)
        // Removing the task on every dismissal stops the facade from keeping a closed dialog
        // queued.
        newCustomAlertDialog.setOnDismissListener {
            DialogPriorityFacade.removeTask(dialogTask)
        }
        // 弹窗优先级
        DialogPriorityFacade.showPlatformTask(activity, 2500, dialogTask)
    }

    /**
     * Sends back the guid and start time taken from the change info for the dialog being
     * confirmed.
     */
    private fun confirmProtocol(activity: Activity, protocolGuid: String, startTime: String, dialog: Dialog) {
        ServiceFactory2.create(ProtocolApi::class.java)
            .confirmProtocol(ProtocolConfirmAction(protocolGuid, startTime))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProtocolConfirmCallback(activity, dialog))
    }

    class ProtocolConfirmCallback(private val activity: Activity, private val dialog: Dialog) :
        RichTextEntityDeserializer<Any>() {
        override fun onApiSuccess(result: Any?) {
            super.onApiSuccess(result)
            // Dismisses only while the activity is alive and the dialog is still showing, so a
            // late response after the screen closes does nothing.
            if (!activity.isDestroyed && !activity.isFinishing) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }

    }
}
