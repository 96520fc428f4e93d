package com.eltatra.business.fragment

import android.app.Dialog

/**
 * 对话框回调的单例对象（空实现）
 */
internal object DismissDialogCallback : (Dialog) -> Unit {
    /**
     * 处理对话框回调，不做任何操作
     * 
     * @param dialog 对话框实例
     */
    override fun invoke(dialog: Dialog) { 
        // 空实现
    }
}
