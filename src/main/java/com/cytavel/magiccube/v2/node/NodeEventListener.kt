package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.IndexedDataNode

/**
 * 数据变化监听器接口
 */
interface NodeEventListener {
    /**
     * 数据变化回调
     *
     * @param node VNode 节点
     * @param model 数据模型
     * @param data 数据节点
     */
    fun onNodeChanged(node: VNode, model: DataModel, data: IndexedDataNode?)
}
