/*
 * Shows an operation dialog for a message model and tells an AdvertErrorListener whether it became
 * ready before an optional deadline. handleTimed builds the dialog from the model's dialogType,
 * attaches advertParams.data as a serializable extra when it is non-empty, shows it, and may post
 * a timeout runnable on a main-thread handler. The timedOut flag settles the race between the two.
 * If the timer fires first, RESULT_DISMISSED is reported and a later ready callback is dropped. If
 * the dialog is ready first, the timer is removed and the listener gets a RedPacketDialogCallback.
 */
package com.cytavel.advertbundle.interact.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytavel.advertbundle.RecommendSpotController
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.handler.TimedAdEventHandler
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
 * 对话框广告
 */
internal class DialogAdvertLoader constructor(context: Context, private val advertParams: AdvertParams,
                                              private val listener: AdvertErrorListener)
    : TimedAdEventHandler {

    /**
     * Set only by onTimeout and cleared by cancelTimeout; notifyListener reads it to discard a
     * dialog that became ready after the deadline.
     */
    private var timedOut = false
    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread; the timeout is the
     * only runnable this class posts, so removing all callbacks cancels it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Held weakly, so every entry point returns early once the context has been collected.
     */
    private val contextRef = WeakReference(context)
    private fun getContext(): Context? {
        return contextRef.get()
    }
    private val listenerRef = WeakReference<AdvertErrorListener?>(listener)
    /**
     * Also clears timedOut, so the next request starts without a stale deadline.
     */
    private fun cancelTimeout() {
        timedOut = false
        handler.removeCallbacksAndMessages(null)
    }

    private fun onTimeout() {
        timedOut = true
        if (ClickThrottle.isContextAlive(getContext())) {
            listener.onError(RecommendSpotController.RESULT_DISMISSED, "等待超时!")
        }
    }

    override fun handleTimed(model: MsgContentModel, timeout: Long) {
        val context = getContext() ?: return
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        // Removes any timer from an earlier request so it cannot fire against this one.
        cancelTimeout()
        val builder = OperationDialogLauncher.AdvertDialogBuilder(context, model.dialogType)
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

            // Reports the same code and timeout message that onTimeout uses, so the listener
            // cannot tell a dialog error from a deadline.
            override fun onError(code: Int, msg: String?) {
                cancelTimeout()
                if (!ClickThrottle.isContextAlive(getContext())) {
                    return
                }
                listener.onError(RecommendSpotController.RESULT_DISMISSED, "等待超时!")
                // 广告加载失败
                RecommendSpotController.trackProgress(model, "2")
            }
        })
        // With no positive timeout, no timer is posted and the request waits for the dialog's
        // own ready or error callback.
        if(timeout > 0){
            handler.postDelayed({
                onTimeout()
            }, timeout)
        }
    }

    /**
     * A timeout of 0 posts no timer, so only the dialog's own ready or error callback ends the
     * request.
     */
    override fun handle(model: MsgContentModel) {
        handleTimed(model, 0)
    }

    private fun notifyListener(operationDialog: OperationDialog, model: MsgContentModel) {
        val context = getContext() ?: return
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        // A ready callback that arrives after onTimeout has already reported an error is dropped
        // without calling onLoaded.
        if (timedOut) {
            cancelTimeout()
            return
        }
        cancelTimeout()
        // Listener exceptions are caught here, so the trackProgress call in onDialogReady still
        // runs after notifyListener.
        try {
            listener.onLoaded(RedPacketDialogCallback(operationDialog, model))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
