/*
 * Receives a dialog's lifecycle: shown, load or validation error, and dismissal.
 */
package com.rentatix.sinan.engine

abstract class DialogEventListener {
    /** 成功展示 **/
    abstract fun onShown()

    /** 加载失败 **/
    abstract fun onError(code: Int, msg: String)

    /** 关闭弹窗事件 **/
    abstract fun onDismissed()

}
