/*
 * Action strings for reloading cards or lists, plus a footer suffix string.
 */
package com.cytavel.library.lego.protocol

object LegoConstants {

    //lego的动态卡片刷新
    const val RELOAD_ACTION = "legoCallNative/reload"

    const val RELOAD_LIST_ACTION = "legoCallNative/reloadList"



    const val FOOTER_SUFFIX = "_footer"
}
