/*
 * Contract for a loaded insert task: callers attach a listener, then either show it with process
 * or reject it with an error code.
 */
package com.cytavel.taskcenter.loader.insert.widget

import com.cytavel.taskcenter.loader.insert.callback.InsertTaskListener

interface IInsertTask {

    val isShowing: Boolean

    /**
     * 显示弹框并处理业务
     */
    fun process()

    /**
     * 拒绝 Popup 弹出
     */
    fun reject(code: Int = -103, message: String? = "reject");

    fun setOnInsertListener(listener: InsertTaskListener)
}
