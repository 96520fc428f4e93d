package com.cytavel.magiccube.v2.click

/**
 * 处理器注册表
 *
 */
interface HandlerRegistry {
    /**
     * 注册事件处理器
     * @param handler 事件处理器
     */
    fun registerHandler(handler: EventHandler){
    }
}
