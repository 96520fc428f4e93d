/*
 * Wraps a shown OperationDialog and its MsgContentModel as the AdvertController passed to
 * onLoaded. Its id is the model's userEvent, and it counts as ready while the dialog is showing.
 * init registers this object on a NewRedPacketDialog as both its click listener and its receive
 * callback, and resets any attached state handler. After that, onResponse is the only callback
 * that reaches a bound handler, forwarding the receive result as an AdvertAvailability.
 */
package com.cytavel.advertbundle.interact.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.interact.callback.AdvertAvailability
import com.cytavel.advertbundle.interact.callback.AdvertCheckHandler
import com.cytavel.advertbundle.interact.callback.AdvertController
import com.cytavel.advertbundle.interact.callback.AdvertStateHandler
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog

/**
 * 对话框广告的状态回调
 */
internal class RedPacketDialogCallback(private val operationDialog: OperationDialog,
                                       private val event: MsgContentModel)
    : AdvertController, NewRedPacketDialog.FallRedPacketDialogClickListener, NewRedPacketDialog.ReceieveCallback {
    /**
     * Set by attachStateHandler; it must be attached before init for the reset in init to reach
     * it.
     */
    private var dismissListener: AdvertStateHandler? = null
    private var receiveListener: AdvertCheckHandler? = null

    override fun getAdvertId(): String? {
        return event.userEvent
    }

    override fun isReady(): Boolean {
        // Returns false when the dialog is null as well as when it is hidden.
        return operationDialog.dialog?.isShowing ?: false
    }

    /**
     * The as? casts mean a dialog of any other type gets only the dismiss listener, not the click
     * and receive hooks.
     */
    override fun init(context: Context) {
        (operationDialog.dialog as? NewRedPacketDialog)?.setUserOperationListener(this)
        (operationDialog.dialog as? NewRedPacketDialog)?.setReceiveCallback(this)
        operationDialog.dialog?.setOnDismissListener { dialogInterface -> onDialogDismissed(dialogInterface) }
        dismissListener?.reset()
    }

    override fun attachStateHandler(listener: AdvertStateHandler) {
        this.dismissListener = listener
    }

    override fun bindHandler(listener: AdvertCheckHandler) {
        this.receiveListener = listener
    }

    /**
     * Becomes true on an item click or on a successful receive; it is never set back to false.
     */
    private var userInteracted = false


    private fun onDialogDismissed(dialogInterface: DialogInterface?) {
        // 对话框关闭时不做处理
    }

    override fun onCloseDialog() {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        userInteracted = true
    }

    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        if (isReceived) {
            userInteracted = true
        }
    }

    override fun onRefuse(isReceived: Boolean) {

    }

    /**
     * Handler exceptions are caught so they do not propagate back into the dialog's receive flow.
     */
    override fun onResponse(receiveSuccess: Boolean) {
        try {
            receiveListener?.handle(RedPacketResponse(receiveSuccess))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Adapts the boolean receive result, so isAvailable is true only when the receive succeeded.
     */
    class RedPacketResponse(private val success: Boolean) : AdvertAvailability {
        override fun isAvailable(): Boolean {
            return success
        }
    }
}
