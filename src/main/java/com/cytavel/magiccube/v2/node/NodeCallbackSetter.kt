package com.cytavel.magiccube.v2.node

/**
 * VNode 回调设置器
 */
interface NodeCallbackSetter {
    /**
     * 设置节点监听器
     *
     * @param listener 节点监听器
     */
    fun setNodeListener(listener: NodeEventListener)
}
