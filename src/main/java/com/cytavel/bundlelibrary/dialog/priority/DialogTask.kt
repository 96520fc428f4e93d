package com.cytavel.bundlelibrary.dialog.priority

/**
 * 弹窗任务
 */
interface DialogTask {

    /**
     * 展示
     */
    fun show()

    /**
     * 拒绝
     */
    fun reject()


    /**
     * 关闭
     */
    fun dismiss()
}
