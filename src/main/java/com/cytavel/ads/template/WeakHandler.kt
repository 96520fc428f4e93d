/*
 * Handler that forwards messages to a weakly held IHandler, so queued messages don't keep their
 * owner alive.
 */
package com.cytavel.ads.template

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class WeakHandler : Handler {

    private val mRef: WeakReference<IHandler>

    constructor(looper: Looper, handler: IHandler) : super(looper) {
        mRef = WeakReference(handler)
    }

    override fun handleMessage(msg: Message) {
        // Messages that arrive after the owner is collected are dropped, and any Throwable from
        // handleMsg is caught and ignored.
        try {
            mRef.get()?.handleMsg(msg)
        } catch (t: Throwable) {
        }

    }

    interface IHandler {
        fun handleMsg(msg: Message)
    }
}
