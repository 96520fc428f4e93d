package com.cytavel.advertbundle.interact.cache

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * 事件缓存接口定义
 * 提供按页面ID存取事件的基本能力
 */
interface EventCache {

    /**
     * 存入按页面划分的事件模型
     */
    fun put(event: MsgContentModel)

    /**
     * 判断是否包含指定 pageId + userEvent 的事件
     */
    fun contains(pageId: String, event: String): Boolean

    /**
     * 移除并返回指定 pageId + userEvent 的事件
     */
    fun remove(pageId: String, event: String): MsgContentModel?

    /**
     * 清除某个页面下的全部事件
     */
    fun clear(pageId: String)
}
