/*
 * Decides whether the home page shows the falling red-packet dialog. As an Interceptor2 it starts
 * on intercept, checks login and asks AdvertLauncher to load the dialog, passing a listener that
 * reports the outcome to HomeDialogCallback. The lifecycle callback onNewDataArrived and the
 * listener share the newDataArrive flag. If home data changes while a load is pending, the
 * finished dialog is dropped and the load restarts.
 */
package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.advertbundle.AdvertLauncher
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogLifecycle
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2

/**
 * 首页红包弹窗
 */
class RedPacketInterceptor : HomeDialogLifecycle, Interceptor2 {

    /**
     * Page descriptor sent with every dialog load; built on first use.
     */
    private val ubtPage by lazy {
        UbtPage("app_home_new", "platform", "新版首页")
    }

    /**
     * Set by onNewDataArrived and read and cleared by the listener, possibly on different threads,
     * so it is volatile.
     */
    @Volatile
    internal var newDataArrive = false

    override fun intercept(context: Context, data: Any?, callback: HomeDialogCallback) {
        requestData(context, callback)
    }

    /**
     * Public so the listener can restart it; each call issues a new load with a fresh listener
     * bound to the same callback and context.
     */
    fun requestData(context: Context, callback: HomeDialogCallback) {
        Logger2.debug("homedialog", "1. red Package load.... ${isLogin()}")
        // Without a token no load is made and the dialog chain is told to abort.
        if (!isLogin()) {
            callback.onHomeDialogAbort("用户未登录")
            return
        }

        val params = Bundle().apply {
            putString("visit", "1")
        }
        Logger2.debug("homedialog", "2. red Package request.... $params")
        AdvertLauncher.loadAdvertDialog(context, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG, ubtPage, params,
                RedPacketDialogListener(callback, this, context), 99)
    }


    /**
     * TextUtils.isEmpty treats both a null and an empty token as logged out.
     */
    protected fun isLogin(): Boolean {
        return !TextUtils.isEmpty(AccountManager.getInstance().getLoginInfo().getToken())
    }

    override fun onPageHide() {
    }

    /**
     * Only marks the flag; the pending load reacts to it when its dialog becomes ready.
     */
    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun onDestroy() {
    }

    class RedPacketDialogListener(private val callback: HomeDialogCallback,
                                  private val interceptor: RedPacketInterceptor,
                                  private val context: Context) : OperationDialogCallback {


        override fun onDialogReady(operationDialog: OperationDialog) {
            // No dialog instance means nothing can be shown, so the chain aborts.
            val dialog = operationDialog.dialog ?: kotlin.run {
                callback.onHomeDialogAbort("无法创建弹窗")
                return
            }

            // Stale result: the flag is cleared first so the reload is not discarded too, and no
            // callback is made here, so the chain waits for the reload's outcome.
            if (interceptor.newDataArrive) {
                interceptor.newDataArrive = false
                interceptor.requestData(context, callback)
                return
            }

            // Checked after loading, because the page may have become hidden while the request
            // ran.
            if (callback.isDialogReady()) {
                dialog.show(context)
                // Dismissal, not showing, ends this dialog's turn by reporting onCancelNoReason.
                dialog.setOnDismissListener(DialogInterface.OnDismissListener { onDialogDismissed(callback, it) })
                callback.onConfirmShow()
            } else {
                callback.onHomeDialogAbort("页面不可见")
            }
        }

        private fun onDialogDismissed(callback: HomeDialogCallback, di: DialogInterface) {
            //关闭弹窗
            callback.onCancelNoReason()
        }

        /**
         * Every load error becomes an abort; errorCode and message are not passed on.
         */
        override fun onError(errorCode: Int, message: String?) {

            callback.onHomeDialogAbort("数据刷新")
        }
    }

}
