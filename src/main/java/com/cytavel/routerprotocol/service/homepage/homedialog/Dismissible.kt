/*
 * Declares the single call that closes a dialog without any arguments.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface Dismissible {
    /** 关闭弹框 */
    fun dismiss()
}
