/*
 * Receives pushed dialog messages through one shared broadcast receiver and shows operation
 * dialogs on pages registered by pageId. Each page model holds a weak context, an optional
 * businessInfo map and a DialogCallback. Registering the first page creates and registers the
 * receiver, and unregistering the last page unregisters it. onMessage either shows a type "0"
 * message at once or caches it by userEvent, and showFromCache shows a cached message later and
 * reports a result code. Every ready or error outcome of a dialog sends a tracking event through
 * trackProgress.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.model.MsgPageModel
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.OperationDialogLauncher
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.util.ReceiverUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object RecommendSpotController: AdvTCPReciever.MessageListener {
    /**
     * Shared by all pages; null means no receiver is registered. Only the synchronized
     * registerReceiver sets it, and unregisterPage clears it.
     */
    var receiver: AdvTCPReciever? = null
    /**
     * 存放页面信息，按 pageId 区分
     */
    private val pageModels by lazy { ConcurrentHashMap<String, MsgPageModel>() }
    /**
     * 按 userEvent 缓存的推送信息
     */
    private val contentModels by lazy { HashMap<String, MsgContentModel>() }

    /**
     * Codes passed to ResultCallback.onResult. RESULT_FAILED covers a missing cached message, a
     * missing page context, or an exception while building the dialog.
     */
    val RESULT_OK = 0
    val RESULT_DISMISSED = 1
    val RESULT_FAILED = 2

    /**
     * onShown comes from handleDialogShown for every dialog; the other three methods are called
     * only when the shown dialog is a FallRedPacketDialog.
     */
    interface DialogCallback {

        /**
         * 弹窗显示完成
         */
        fun onShown(operationDialog: OperationDialog)

        /**
         * 弹窗关闭
         */
        fun onClosed(confirmed: Boolean)

        /**
         * 弹窗取消[一般指接收时的取消]
         */
        fun onCancel()

        /**
         * 弹窗确定[一般指接收时的确定]
         */
        fun onConfirmed()
    }

    interface ResultCallback {
        fun onResult(result: Int)
    }

    /**
     * 支持多页面，一个页面一个配置项
     */
    fun registerPage(pageId: String, context: Context, callback: DialogCallback) {
        // Runs on the Default dispatcher, so the page model may not be stored yet when this call
        // returns, and a message that arrives right away may find no page.
        GlobalScope.async(Dispatchers.Default) {
            // The same pageId with the same context is skipped; the same pageId with a different
            // context replaces the model.
            if (pageModels.containsKey(pageId) && pageModels[pageId]?.context?.get() == context) {
                return@async
            }

            val model = MsgPageModel()
            model.callback = callback
            model.context = WeakReference(context)
            pageModels[pageId] = model

            registerReceiver(context)
        }
    }

    /**
     * Unlike registerPage, this always replaces the existing model. The businessInfo stored here
     * is later passed to each dialog as extras.
     */
    fun registerPageWithInfo(pageId: String, context: Context, businessInfo: Map<String, String>, callback: DialogCallback) {
        GlobalScope.async(Dispatchers.Default) {
            val model = MsgPageModel()
            model.callback = callback
            model.context = WeakReference(context)
            model.businessInfo = businessInfo
            pageModels[pageId] = model
            registerReceiver(context)
        }
    }

    fun unregisterPage(pageId: String, context: Context) {
        val pageModel = pageModels[pageId]
        // The receiver is torn down only when this page is registered and is the only one left;
        // the model itself is removed in every case.
        if (pageModel != null && pageModels.size == 1) {
            val cRec = receiver
            if (cRec != null) {
                try {
                    // Uses the application context, matching how registerReceiver registered it.
                    context.applicationContext.unregisterReceiver(cRec)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            receiver = null
        }
        pageModels.remove(pageId)
    }

    /**
     * Synchronized so that concurrent registrations from Default coroutines create only one
     * receiver.
     */
    @Synchronized
    private fun registerReceiver(context: Context) {
        if (receiver == null) {
            receiver = AdvTCPReciever()
            receiver?.listener = this

            ReceiverUtils.registerDefaultReceiver(context.applicationContext, receiver)
        }
    }

    override fun onMessage(model: MsgContentModel) {
        // Messages with no pageId and any type other than "0" are dropped.
        if (model.pageId == null || model.type != "0") {//只处理类型为 0 的消息
            return
        }

        val pageCode = model.pageId!!
        if (model.version == null) {//无版本号时直接弹框
            showDialog(pageModels[pageCode], model)
        }else if (model.version!!.toInt() <= 1){
            if (model.ejectType != null && model.ejectType == 1) {//立即弹框
                showDialog(pageModels[pageCode], model)
            }else if (model.ejectType != null && model.ejectType == 0) {//缓存弹框
                contentModels[model.userEvent] = model
            }
        }
    }

    /**
     * The cached entry is not removed here; only onDialogReady in showWithTimeout removes it.
     */
    fun showFromCache(userEvent: String, pageCode: String, timeout: Long, callback: ResultCallback) {
        val content = contentModels[userEvent]
        if (content != null) {
            showWithTimeout(userEvent, pageModels[pageCode], content, timeout, callback)
        }else {
            callback.onResult(RESULT_FAILED)
        }
    }

    /**
     * With timeout 0, RESULT_OK is sent right after show. Otherwise the first of timer expiry or
     * dialog ready sends RESULT_OK. Example with timeout 3000: ready at 1000 ms sends OK at 1000
     * and removes the cache entry. Ready at 5000 ms means the OK came at 3000, and the later ready
     * sends no second result and keeps the entry.
     */
    private fun showWithTimeout(userEvent: String, currentPageModels: MsgPageModel?, content: MsgContentModel, timeout: Long, callback: ResultCallback) {
        try {
            var timer: Timer? = null
            var isTimerRun = false

            if (currentPageModels?.context != null) {
                val dialogCallback = object : OperationDialogCallback {
                    override fun onDialogReady(dialog: OperationDialog) {
                        // Captured before clearing, because a non-null value shows the timer was
                        // still pending, which is when this callback must report the result
                        // itself.
                        val pendingTimer = timer
                        timer?.cancel()
                        timer = null

                        // isTimerRun is true once the timer has already reported, so the cache
                        // entry stays and no second result is sent.
                        if (!isTimerRun) {
                            if (pendingTimer != null) {
                                callback.onResult(RESULT_OK)
                            }
                            if (contentModels.containsKey(userEvent)) {
                                contentModels.remove(userEvent)
                            }
                        }
                        handleDialogShown(dialog, currentPageModels)
                        trackProgress(content, "1")
                    }

                    override fun onError(errCode: Int, errMsg: String?) {
                        timer?.cancel()
                        timer = null

                        callback.onResult(RESULT_DISMISSED)
                        trackProgress(content, "2")
                    }
                }
                // If the weak context has been cleared, this throws; the catch below then reports
                // RESULT_FAILED.
                val builder = OperationDialogLauncher.AdvertDialogBuilder(currentPageModels.context!!.get()!!, content.dialogType)
                if (currentPageModels.businessInfo != null) {
                    val bundle = Bundle()
                    // Copied into a HashMap because putSerializable needs a Serializable value and
                    // the Map type does not guarantee one.
                    bundle.putSerializable("businessInfo", HashMap(currentPageModels.businessInfo!!))
                    builder.withExtras(bundle)
                }

                builder.withUbtPage(UbtPage("app_home_new", "platform", "新版首页"))
                val dialog = builder.build()

                dialog.priority = 1
                dialog.msgContent = content
                dialog.show(dialogCallback)

                // The timer is created only after show returns. A ready callback that fires during
                // show therefore finds no timer and does not report, and the OK then comes from
                // this timer.
                if(timeout != 0L){
                    timer = Timer()
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            callback.onResult(RESULT_OK)

                            isTimerRun = true
                            timer?.cancel()
                            timer = null
                        }
                    }, timeout)
                }else{
                    callback.onResult(RESULT_OK)
                }
            } else {
                callback.onResult(RESULT_FAILED)
            }
        } catch(e: Exception) {
            e.printStackTrace()

            callback.onResult(RESULT_FAILED)
        }
    }

    /**
     * Builds the dialog the same way as showWithTimeout but reports no result. A null page model
     * or context drops the message, and exceptions are only printed.
     */
    private fun showDialog(currentPageModels: MsgPageModel?, content: MsgContentModel) {
        try {
            if (currentPageModels?.context != null) {
                val dialogCallback = object : OperationDialogCallback {
                    override fun onDialogReady(dialog: OperationDialog) {
                        handleDialogShown(dialog, currentPageModels)
                        trackProgress(content, "1")
                    }

                    override fun onError(errCode: Int, errMsg: String?) {
                        trackProgress(content, "2")
                    }
                }
                val builder = OperationDialogLauncher.AdvertDialogBuilder(currentPageModels.context!!.get()!!, content.dialogType)
                if (currentPageModels.businessInfo != null) {
                    val bundle = Bundle()
                    bundle.putSerializable("businessInfo", HashMap(currentPageModels.businessInfo!!))
                    builder.withExtras(bundle)
                }

                builder.withUbtPage(UbtPage("app_home_new", "platform", "新版首页"))
                val dialog = builder.build()

                dialog.priority = 1
                dialog.msgContent = content
                dialog.show(dialogCallback)
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards the shown event to the page callback. For red packet dialogs it also maps the
     * user's actions onto that callback.
     */
    fun handleDialogShown(dialog: OperationDialog, currentPageModels: MsgPageModel){
        currentPageModels.callback?.onShown(dialog)
        if (dialog.dialog is FallRedPacketDialog) {
            (dialog.dialog as FallRedPacketDialog).setUserOperationListener(object :
                FallRedPacketDialog.FallRedPacketDialogClickListener {
                override fun onReceive(
                    isReceived: Boolean,
                    hasReuseBtn: Boolean?,
                    url: String?
                ) {
                    // A received packet means confirm, and any other outcome means cancel.
                    if (isReceived) {
                        currentPageModels.callback?.onConfirmed()
                    } else {
                        currentPageModels.callback?.onCancel()
                    }
                }

                override fun onRefuse(isReceived: Boolean) {
                    // Refusing and closing both report onClosed(true).
                    currentPageModels.callback?.onClosed(true)
                }

                override fun onCloseDialog() {
                    currentPageModels.callback?.onClosed(true)
                }

                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                }
            })
        }
    }

    /**
     * The progress values used by the callers are "1" for dialog ready and "2" for dialog error.
     */
    fun trackProgress(content: MsgContentModel, progress: String) {
        val ubtEvent = UbtEvent("triggerExpose_fallingbag_progress", "market").apply {
            putBusinessInfo("pageId", content.pageId)
            putBusinessInfo("businessId", content.businessId)
            putBusinessInfo("activity_code", content.code)
            putBusinessInfo("extra", content.parseExtraJson())
            putBusinessInfo("fallingbagRequest", progress)
        }
        UbtTracker.getInstance().track(ubtEvent)
    }

}
