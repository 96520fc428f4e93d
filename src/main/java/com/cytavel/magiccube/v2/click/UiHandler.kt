package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.dialog.DialogModel

/**
 * UI处理接口
 *
 */
interface UiHandler {
    /**
     * 显示加载弹窗
     */
    fun showLoading(message: String? = null)

    /**
     * 关闭加载弹窗
     */
    fun hideLoading()

    /**
     * 显示Toast
     */
    fun showToast(message: String?)

    /**
     * 显示弹窗
     */
    fun showDialog(desc: DialogModel)
}
