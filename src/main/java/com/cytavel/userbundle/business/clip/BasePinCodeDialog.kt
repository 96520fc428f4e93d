/*
 * Base pin-code popup dialog that tells an optional HomeDialogCallback how it closed and tracks
 * exposure and button-click events. Dismissing the dialog, cancelling it or pressing a button with
 * an empty link all lead to onDialogClosed. That method calls onCancelNoReason unless handled is
 * set. A button with a link hands off to runOrLoginSimple, and that block calls finishWithMessage.
 * finishWithMessage sets handled, closes the dialog, calls onAbortNoReason and opens the link with
 * UrlRouter.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.login.runOrLoginSimple
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

abstract class BasePinCodeDialog : BaseDialogFragment() {

    /**
     * Told how the dialog closed: onCancelNoReason for a plain close, onAbortNoReason when a link
     * was followed.
     */
    var dismissListener2: HomeDialogCallback? = null


    /**
     * Only finishWithMessage sets this. Once it is true, onDialogClosed stops sending
     * onCancelNoReason, so a followed link is not also reported as a cancel.
     */
    var handled = false

    override fun onExtraSetup() {

    }

    /**
     * Sends every dismiss call through dismissDialog, so the callback is notified as well.
     */
    override fun dismiss() {
        dismissDialog()
    }

    /**
     * A cancel, such as a back press or an outside touch, also ends up in onDialogClosed.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDialogClosed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // This cancel listener on the created Dialog also leads to onDialogClosed, through
            // handleCancel.
            setOnCancelListener { dialog ->
                handleCancel(dialog)
            }
        }
    }

    private fun handleCancel(di: DialogInterface) {
        onDialogClosed()
    }

    protected fun dismissDialog() {
        // Any exception from dismissAllowingStateLoss is ignored, so onDialogClosed below still
        // runs.
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {

        }
        onDialogClosed()
    }

    protected fun onDialogClosed() {
        if (!handled) {
            dismissListener2?.onCancelNoReason()
        }
    }

    /**
     * Subclasses decide how the dialog is shown in the given activity.
     */
    abstract fun showPinCode(activity: AppCompatActivity)

    /**
     * Primary-button click event with businessType 1. It takes the entity's commandType as
     * password, plus commandName and command. Each of these is null when entity is null.
     */
    protected fun trackClickPrimary(entity: MatchEntity?) {
        ClickButtonEvent(
            "platform",
            "app_home_new",
            "Password_Popup"
        ).apply {
            putBusinessInfo(
                "businessType",
                "1"
            )
            putBusinessInfo(
                "password",
                entity?.commandType
            )
            putBusinessInfo(
                "commandName",
                entity?.commandName
            )
            putBusinessInfo(
                "command",
                entity?.command
            )
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * Same event as trackClickPrimary, except that businessType is 0.
     */
    protected fun trackClickSecondary(entity: MatchEntity?) {
        ClickButtonEvent(
            "platform",
            "app_home_new",
            "Password_Popup"
        ).apply {
            putBusinessInfo(
                "businessType",
                "0"
            )
            putBusinessInfo(
                "password",
                entity?.commandType
            )
            putBusinessInfo(
                "commandName",
                entity?.commandName
            )
            putBusinessInfo(
                "command",
                entity?.command
            )
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * Exposure event for the popup with the same three entity fields and no businessType.
     */
    protected fun trackExpose(entity: MatchEntity?) {
        ExposeEvent(
            "platform",
            "app_home_new",
            "Password_Popup",
            "Password_Popup",
            1
        ).apply {
            putBusinessInfo(
                "password",
                entity?.commandType
            )
            putBusinessInfo(
                "commandName",
                entity?.commandName
            )
            putBusinessInfo(
                "command",
                entity?.command
            )
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * A null or empty link only closes the dialog, and since handled stays false, onCancelNoReason
     * is sent. Otherwise finishWithMessage runs inside runOrLoginSimple's block. Nothing happens
     * if no context is attached.
     */
    protected fun onClickBtn(link: String?) {
        if (link.isNullOrEmpty()) {
            dismissDialog()
        } else {
            context?.apply {
                runOrLoginSimple(this) {
                    finishWithMessage(this, link)
                }
            }
        }
    }

    /**
     * The order matters: handled is set before dismissDialog, so onDialogClosed skips
     * onCancelNoReason. Then onAbortNoReason is sent, and the URL is opened only if context is
     * non-null.
     */
    protected fun finishWithMessage(context: Context?, s: String?) {
        handled = true
        dismissDialog()
        dismissListener2?.onAbortNoReason()
        context?.run {
            UrlRouter.with(context).url(s).start()
        }
    }

    companion object {
        const val CODE_TYPE = "8"
    }
}
