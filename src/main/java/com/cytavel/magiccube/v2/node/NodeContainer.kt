/*
 * Describes how a host turns layout view models plus data into VNodes and keeps them current. This
 * covers creation, optionally with an explicit indexed data node, followed by binding and updates,
 * and any of these steps may throw IllegalStateException. Implementers also expose the
 * WidgetFactory that serves as layout host and take a CardContext for callbacks.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.IndexedDataNode
import com.cytavel.magiccube.v2.factory.WidgetFactory

interface NodeContainer {
    /**
     * 生命周期：创建节点
     */
    @Throws(IllegalStateException::class)
    fun createNode(viewModel: LayoutViewModel, data: DataModel): VNode

    /**
     * 生命周期：创建节点并指定 data
     */
    @Throws(IllegalStateException::class)
    fun createNodeWithData(viewModel: LayoutViewModel, data: DataModel, dataNode: IndexedDataNode): VNode

    /**
     * 生命周期：绑定数据
     */
    @Throws(IllegalStateException::class)
    fun bindNode(vNode: VNode, data: DataModel)

    /**
     * 生命周期：更新节点
     */
    @Throws(IllegalStateException::class)
    fun updateNode(vNode: VNode, data: DataModel, dataNode: IndexedDataNode)

    /**
     * 获取 WidgetFactory
     */
    val layoutHost: WidgetFactory

    /**
     * 设置回调
     */
    fun setCallback(cardContext: CardContext)
}
