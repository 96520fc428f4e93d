/*
 * Holds the name of the close event as a constant.
 */
package com.cytavel.taskcenter.ext

object TaskEventNames {

    /** 关闭事件名称  */
    const val CLOSE_EVENT_NAME = "onCloseEvent"
}
