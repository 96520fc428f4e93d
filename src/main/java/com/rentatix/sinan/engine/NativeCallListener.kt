/*
 * Receives parameter maps when dialog content calls into native code.
 */
package com.rentatix.sinan.engine

/**
 * 弹窗内容调用原生方法时的回调
 */
abstract class NativeCallListener {

    abstract fun onCallNative(params: Map<String, Any>)
}
