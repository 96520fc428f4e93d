/*
 * A Command whose cancel, run and execute all do nothing.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import com.cytavel.corebundle.net.command.inter.Command

class EmptyCommand : Command {
    override fun cancel() {
    }

    override fun run() {
    }

    override fun execute() {
    }

}
