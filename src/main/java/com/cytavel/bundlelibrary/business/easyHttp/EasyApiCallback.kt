/*
 * Base result callback with default handling for failures and cancels: it hides the loading view
 * when the context is an AlertView2, and on failure it also shows the message as a toast. Each
 * path is skipped once isDestroy reports the host destroyed, so nothing touches a finished screen.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.util.ContextUtils
import com.cytavel.corebundle.net.command.inter.ResultCallback

abstract class EasyApiCallback<Result>(
    val context: Context
) : ResultCallback<Result> {

    override fun onFailed(errCode: Int, msg: String?) {
        runIfAlive {
            if (context is AlertView2) {
                context.hideLoading()
            }
            ContextUtils.showToast(context, msg)
        }
    }

    override fun onCanceled() {
        runIfAlive {
            if (context is AlertView2) {
                context.hideLoading()
            }
        }
    }

    private inline fun runIfAlive(function: () -> Unit) {
        // Runs the block only while the host is not destroyed
        if (!isDestroy()) {
            function()
        }
    }
}
