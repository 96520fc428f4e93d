package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页卡片视图监听接口
 */
interface HomeViewListener {

    /**
     * 重置视图状态事件
     */
    fun onReset()

    /**
     * 视图附加到页面事件
     */
    fun onAttach(context: Context)

    /**
     * Tab 选中事件
     */
    fun onTabSelected(tabName: String)

    /**
     * 卡片添加完成事件
     */
    fun onCardAdded(card: HomeCardItem)

    /**
     * 视图从页面分离事件
     */
    fun onDetach()
}
