/*
 * Runs the same dialog flow as DialogAdvertLoader but with no timer. handle builds the operation
 * dialog from the model and attaches advertParams.data under "businessInfo" when it is non-empty.
 * It then shows the dialog and, once the dialog is ready, passes a RedPacketDialogCallback to the
 * listener. The context and the listener are both held weakly, so if either has been collected the
 * result is silently dropped. On a dialog error, progress "2" is tracked but the listener is not
 * told.
 */
package com.cytavel.advertbundle.interact.dialog

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.RecommendSpotController
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.handler.AdEventHandler
import com.cytavel.advertbundle.interact.callback.AdvertErrorListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.OperationDialogLauncher
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ClickThrottle
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * 对话框广告，不带超时
 */
internal class SimpleDialogAdvertLoader constructor(context: Context, private val advertParams: AdvertParams, listener: AdvertErrorListener)
    : AdEventHandler {

    private val contextRef = WeakReference(context)
    private fun getContext(): Context? {
        return contextRef.get()
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for onLoaded to
     * arrive.
     */
    private val listenerRef = WeakReference(listener)
    private fun getListener(): AdvertErrorListener? {
        return listenerRef.get()
    }


    override fun handle(model: MsgContentModel) {
        val context = getContext() ?: return
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        val builder = OperationDialogLauncher.AdvertDialogBuilder(context, model.dialogType)
        // Extras are attached only for non-null, non-empty data; otherwise the dialog is built
        // with no business info.
        if (null != advertParams.data && advertParams.data!!.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putSerializable("businessInfo", advertParams.data as Serializable)
            builder.withExtras(bundle)
        }
        builder.withUbtPage(UbtPage("app_home_new", "platform", "新版首页"))
        val dialog = builder.build()
        dialog.priority = 1
        dialog.msgContent = model
        dialog.showAlternate(object : OperationDialogCallback {
            override fun onDialogReady(operationDialog: OperationDialog) {
                notifyListener(operationDialog, model)
                // 广告加载成功
                RecommendSpotController.trackProgress(model, "1")
            }

            // No listener call is made on this path, so a caller waiting for a result gets none
            // after a dialog error.
            override fun onError(code: Int, msg: String?) {
                // 广告加载失败
                RecommendSpotController.trackProgress(model, "2")
            }
        })
    }

    private fun notifyListener(operationDialog: OperationDialog, model: MsgContentModel) {
        val context = getContext() ?: return
        // Both references are resolved before the alive check, and a missing one ends the call
        // without tracking anything here.
        val listener = getListener() ?: return
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }


        // Exceptions from onLoaded are caught, so onDialogReady still records progress "1".
        try {
            listener.onLoaded(RedPacketDialogCallback(operationDialog, model))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
