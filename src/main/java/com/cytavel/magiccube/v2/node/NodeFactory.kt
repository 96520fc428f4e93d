/*
 * Maps a node type to its VNode class: TextInput gets a TextInputNode, and any other type gets a
 * plain VNode.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

object NodeFactory {
    fun createNode(viewModel: BaseViewModel, type: String): VNode {
        when (type) {
            "TextInput" -> return TextInputNode(viewModel, type)
            else -> return VNode(viewModel, type)
        }
    }
}
