/*
 * Lets a handler act on a context and payload, reporting its outcome through a HomeDialogCallback.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

interface Interceptor2 {
    fun intercept(context: Context, payload: Any?, callback: HomeDialogCallback)
}
