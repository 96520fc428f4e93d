/*
 * Declares a receiver that dispatches actions and lets Callback2 listeners attach or detach to
 * hear when an action completes.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

interface ActionReceiver {

    fun attach(callback: Callback2)

    fun detach(callback: Callback2)

    fun dispatch(context: Context, params: ActionParams)

    interface Callback2 {

        fun onComplete(params: ActionParams)

    }

}
