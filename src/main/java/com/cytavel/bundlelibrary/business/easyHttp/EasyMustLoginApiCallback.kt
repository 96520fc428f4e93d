/*
 * Base callback for requests that need a signed-in user, with defaults for failure, cancel and
 * lost login. A failure or cancel hides an AlertView2's loading, and a failure also toasts its
 * message. A not-logged-in answer shows an error on a ContextView, then runs a logout command and
 * passes itself as the logout callback. When the logout finishes, the login screen opens. Every
 * step is skipped once isDestroy reports the host destroyed.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import android.content.Intent
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.command.ApiSuccessCallback
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.util.ContextUtils

abstract class EasyMustLoginApiCallback<Result>(
    val context: Context
) : ApiSuccessCallback<Result>, LogoutContract.LogoutCallback {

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

    override fun notLoginOrTokenInvalidError() {
        runIfAlive {
            if (context is ContextView) {
                context.showError(this.context.getString(R.string.user_not_login))
            }

            LogoutCommand(context, this).execute()
        }
    }

    /**
     * 退出登录结束
     */
    override fun onLogoutFinish() {
        runIfAlive {
            if (context is AlertView2) {
                context.hideLoading()
            }
            val intent = Intent()
            intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity")
            intent.putExtra("isFromTokenInValid", true)
            // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and clears the old
            // one, so back cannot return to earlier screens; the isFromTokenInValid extra is set
            // to true for that screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }

    private inline fun runIfAlive(function: () -> Unit) {
        // Runs the block only while the host is not destroyed
        if (!isDestroy()) {
            function()
        }
    }

}
