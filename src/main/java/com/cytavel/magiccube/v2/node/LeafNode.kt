package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * <p>
 * 叶子节点，此节点下所有内容已被合入外层，比如 list，banner
 * </p>
 *
 */
class LeafNode(viewModel: BaseViewModel, type: String) :VNode(viewModel, type)
