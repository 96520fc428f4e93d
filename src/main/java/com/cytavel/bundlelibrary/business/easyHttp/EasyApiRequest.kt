/*
 * Adds a per-request callback config to an API request, and newCommand turns the request into a
 * command. It wraps the config in an anonymous callback bound to the context and optional
 * presenter, builds the command with it, and returns both together.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.corebundle.net.model.api.ApiRequest
import org.codehaus.jackson.annotate.JsonIgnore

abstract class EasyApiRequest<Result>(action: String, apiUrl: String) : ApiRequest<Result>(action, apiUrl) {

    @JsonIgnore
    var callbacks = EasyCallbackConfig<Result>()

    fun newCommand(context: Context, presenter: BasePresenter? = null): EasyCommand {
        val callback = object : EasyApiCallback<Result>(context) {
            override fun handleResult(result: Result) {
                // With checkData, the result is asserted non-null before onSuccess; otherwise
                // onSuccessRaw gets it as is.
                if (callbacks.checkData) {
                    callbacks.onSuccess?.invoke(result!!)
                } else {
                    callbacks.onSuccessRaw?.invoke(result)
                }
                callbacks.onFinally?.invoke()
            }

            override fun onFailed(errCode: Int, msg: String?) {
                // The config's onFailure is used if set; if not, the presenter is used when given;
                // if neither, the default hide-and-toast runs.
                callbacks.onFailure?.invoke(errCode, msg)
                    ?: presenter?.onFailed(errCode, msg) ?: super.onFailed(errCode, msg)
                callbacks.onFinally?.invoke()
            }

            // onFinally is not run here: the returned EasyCommand holds the same config and runs
            // it in cancel().
            override fun onCanceled() {
                callbacks.onCanceled?.invoke()
                    ?: presenter?.onCanceled() ?: super.onCanceled()
            }

            override fun isDestroy(): Boolean {
                // The lifecycle is chosen in order: the presenter's owner, then the config's
                // lifecycle, then a FragmentActivity context. With none of these, such as an
                // Application context, the host never counts as destroyed.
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
        return EasyCommand(command, callbacks)
    }
}
