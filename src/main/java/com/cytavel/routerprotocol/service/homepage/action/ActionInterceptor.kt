/*
 * Declares a hook that may intercept an action, or receive it with an optional receiver.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

interface ActionInterceptor {

    fun onInterceptAction(context: Context, params: ActionParams): Boolean

    fun onReceivedAction(context: Context, params: ActionParams, receiver: ActionReceiver?)

}
