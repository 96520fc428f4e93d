/*
 * Two entry points that start an HTTP request and return its EasyCommand. launch takes a
 * must-login request with a TokenInvalidPresenter, and launchPresented takes any EasyApiRequest
 * with a BasePresenter. Both attach a fresh EasyCallbackConfig to the request and let the caller's
 * init block fill it through an EasyRequestWrapper. They then build the command and cancel it at
 * once if the config asks for a login check and none is present.
 */
@file:JvmName("EasyHttpLauncher")

package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.util.isLoggedIn

fun <REQUEST : EasyMustLoginApiRequest<RESULT>, RESULT : Any?> launch(
    context: Context,
    request: REQUEST,
    presenter: TokenInvalidPresenter? = null,
    init: EasyRequestWrapper<REQUEST, RESULT>.() -> Unit
): EasyCommand {
    // The config is assigned to request.callbacks before init runs, so whatever init writes to it
    // is already on the object the request holds.
    val config = EasyCallbackConfig<RESULT>()
    request.callbacks = config
    // init must finish before newCommand and the checkLogin test below, because both read values
    // it sets, such as checkLogin and onFinally.
    EasyRequestWrapper<REQUEST, RESULT>(
        request,
        config
    ).apply(init)

    // When isCheckLogin is set and no user is logged in, the command is returned already cancelled,
    // and onFinally runs here because no response will run it.
    return request.newCommand(context, presenter).apply {
        if (config.checkLogin && !isLoggedIn()) {
            config.onFinally?.invoke()
            this.cancel()
        }
    }
}

fun <REQUEST : EasyApiRequest<RESULT>, RESULT : Any?> launchPresented(
    context: Context,
    request: REQUEST,
    presenter: BasePresenter? = null,
    init: EasyRequestWrapper<REQUEST, RESULT>.() -> Unit
): EasyCommand {
    val config = EasyCallbackConfig<RESULT>()
    request.callbacks = config
    EasyRequestWrapper<REQUEST, RESULT>(
        request,
        config
    ).apply(init)

    // Same login gate as in launch: onFinally is called by hand before cancel, since no response
    // will follow.
    return request.newCommand(context, presenter).apply {
        if (config.checkLogin && !isLoggedIn()) {
            config.onFinally?.invoke()
            this.cancel()
        }
    }
}
