package com.cytavel.bundlelibrary.business.easyHttp

import com.cytavel.corebundle.net.command.inter.Command

class EasyCommand(var command: Command, var callbacks: EasyCallbackConfig<*>? = null) {
    fun cancel() {
        // onFinally runs here on cancel, before the command itself is cancelled; the request's
        // callbacks run it when an answer ends the call.
        callbacks?.onFinally?.invoke()
        command.cancel()
    }

    fun execute() {
        command.execute()
    }
}
