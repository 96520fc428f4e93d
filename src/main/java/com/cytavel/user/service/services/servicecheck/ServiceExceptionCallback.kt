/*
 * Dismissal hook, plus a setter that controls whether the prompt can be cancelled.
 */
package com.cytavel.user.service.services.servicecheck

interface ServiceExceptionCallback{
    /**
     * 关闭回调
     * */
    fun onDismiss()

    /**
     * 是否可以取消
     * */
    fun setCancelable(cancel: Boolean)
}
