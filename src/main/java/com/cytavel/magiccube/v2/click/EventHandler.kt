package com.cytavel.magiccube.v2.click

/**
 * Receives an event name with its positional arguments.
 */
interface EventHandler {
    /**
     * 处理事件
     * @param name 事件名称
     * @param args 参数列表
     */
    fun handleEvent(name: String, args: List<Any>)
}
