/*
 * Must-login counterpart of the easy request: newCommand wraps the request's config in an
 * anonymous login-aware callback and builds the command with it. Failure, cancel and lost login
 * each use the config's hook if set, otherwise the presenter's, otherwise the base default.
 * Success picks onSuccess or onSuccessRaw by checkData. Every one of these endings then runs
 * onFinally.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import org.codehaus.jackson.annotate.JsonIgnore

abstract class EasyMustLoginApiRequest<Result>(action: String, apiUrl: String) : MustLoginApiRequest<Result>(action, apiUrl) {

    @JsonIgnore
    var callbacks = EasyCallbackConfig<Result>()

    fun newCommand(context: Context, presenter: TokenInvalidPresenter? = null): EasyCommand {
        val callback = object : EasyMustLoginApiCallback<Result>(context) {
            override fun notLoginOrTokenInvalidError() {
                // The parentheses keep the presenter-or-default pair as the fallback used only
                // when onNotLogin is unset.
                callbacks.onNotLogin?.invoke() ?: (presenter?.notLoginOrTokenInvalidError()
                    ?: super.notLoginOrTokenInvalidError())
                callbacks.onFinally?.invoke()
            }

            override fun onFailed(errCode: Int, msg: String?) {
                callbacks.onFailure?.invoke(errCode, msg)
                    ?: presenter?.onFailed(errCode, msg) ?: super.onFailed(errCode, msg)
                callbacks.onFinally?.invoke()
            }

            override fun onCanceled() {
                // Unlike EasyApiRequest, where EasyCommand.cancel runs onFinally, a cancel runs it
                // here in the callback.
                callbacks.onCanceled?.invoke() ?: presenter?.onCanceled() ?: super.onCanceled()
                callbacks.onFinally?.invoke()
            }

            override fun onApiSuccess(data: Result) {
                if (callbacks.checkData) {
                    // With checkData, the data is asserted non-null for onSuccess; otherwise
                    // onSuccessRaw receives it unchecked, null included.
                    callbacks.onSuccess?.invoke(data!!)
                } else {
                    callbacks.onSuccessRaw?.invoke(data)
                }
                callbacks.onFinally?.invoke()
            }

            override fun isDestroy(): Boolean {
                // Same order as the plain request: presenter's owner first, then the config's
                // lifecycle, then a FragmentActivity context; with none, never destroyed.
                val targetLifecycle = when {
                    presenter != null -> presenter.lifecycleOwner.lifecycle
                    callbacks.lifecycle != null -> callbacks.lifecycle
                    context is FragmentActivity -> context.lifecycle
                    else -> null
                } ?: return false
                return targetLifecycle.currentState == Lifecycle.State.DESTROYED
            }
        }
        val command = buildCmd(context, callbacks.checkData, callback)
        // callbacks is not passed here, so cancel() on this command never runs onFinally: each
        // ending above runs it, and launch runs it for a call it cancels before sending.
        return EasyCommand(command)
    }

}
