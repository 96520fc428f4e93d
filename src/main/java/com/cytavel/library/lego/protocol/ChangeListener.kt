package com.cytavel.library.lego.protocol

/**
 * @description: adapter变更的通知回调
 */
interface ChangeListener {
    /**
     * 部分内容变更
     */
    fun onItemChanged(adapterContainer: LegoPage, dirtyCount:Int)

    /**
     * 全部内容变更
     */
    fun onAdapterChanged(it: LegoPage)
}
