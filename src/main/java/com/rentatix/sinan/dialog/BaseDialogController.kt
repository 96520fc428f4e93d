/*
 * Holds a dialog's event listener and native-call callback for subclasses; start does nothing
 * here.
 */
package com.rentatix.sinan.dialog

import com.rentatix.sinan.engine.DialogEventListener
import com.rentatix.sinan.engine.NativeCallListener

/**
 * 弹窗控制器
 */
abstract class BaseDialogController {
    var listener: DialogEventListener? = null
    var callback: NativeCallListener? = null
    open fun start() {
    }
}
