/*
 * Opens routed pages, putting a login step first when needed. openWebUrl prepares the starter,
 * then hands it to runAfterLogin. If the user is already logged in the action runs at once;
 * otherwise a one-shot observer is registered before the login flow starts, and it runs the
 * matching callback.
 */
package com.cytavel.taskcenter.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router

object NavigationHelper {
    /**
     * 路由打开页面
     *
     * @param context
     * @param url
     */
    fun openWebUrl(context: Context, url: String) {
        val webStarter = UrlRouter.from(context).url(url)
        // An Application context has no activity task, so the new-task flag is added; activity
        // contexts start the page in their own task.
        if (context is Application) {
            //非 Activity 上下文需要新任务栈
            webStarter.flags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The starter is built before the login check, so the same url and flags are used after a
        // later successful login.
        runAfterLogin(context, {
            webStarter.start()
        }, {
            Logger2.log("")
        })
    }

    /**
     * 执行登录回调
     *
     * @param onSuccess
     */
    @JvmStatic
    fun runAfterLogin(
        context: Context,
        onSuccess: () -> Unit,
        onLoginFailed: () -> Unit = {}
    ) {
        // When no LoginService is found, the safe call skips the whole block and neither callback
        // ever runs.
        Router.getService(LoginService::class.java)?.apply {
            if (isLogin()) {
                onSuccess()
            } else {
                // Each of the four outcomes unregisters the observer before its callback, so it
                // fires at most once. Cancel, failure and logout all lead to onLoginFailed.
                registerObserver(object : LoginService.LoginObserver {
                    override fun onLoginSuccess() {
                        this@apply.unregisterObserver(this)
                        onSuccess()
                    }

                    override fun onLoginCancel() {
                        this@apply.unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLoginFailure() {
                        this@apply.unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLogout() {
                        this@apply.unregisterObserver(this)
                        onLoginFailed()
                    }

                })
                // Login starts only after the observer is in place, so a result reported during
                // startLogin is not missed.
                startLogin(context)
            }
        }

    }
}
