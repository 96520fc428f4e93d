package com.cytavel.bundlelibrary.business.easyHttp

import com.cytavel.corebundle.net.command.inter.Command

class EasyCommand(var command: Command, var callbacks: EasyCallbackConfig<*>? = null) {
    fun cancel() {
        // onFinally runs only on cancel, before the command itself is cancelled.
        callbacks?.onFinally?.invoke()
        command.cancel()
    }

    fun execute() {
        command.execute()
    }
}
