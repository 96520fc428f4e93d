package com.cytavel.taskcenter.loader.listener

/**
 * Default body is empty, so listeners override only when they want events.
 */
interface DslEventListener {
    
    /** 事件回调（外部不需要事件可以不实现）
     * @param eventName 事件名
     * @param params 事件携带参数
     * */
    fun onEvent(eventName: String, params: Map<*, *>?) {}
}
