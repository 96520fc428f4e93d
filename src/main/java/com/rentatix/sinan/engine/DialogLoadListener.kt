/*
 * Load callback: receives the controller on success, or an error code and message on failure.
 */
package com.rentatix.sinan.engine

import com.rentatix.sinan.dialog.BaseDialogController

abstract class DialogLoadListener {
    /** 加载成功 **/
    abstract fun onLoaded(controller: BaseDialogController)

    /** 加载失败 **/
    abstract fun onLoadFailed(code: Int, msg: String)

}
