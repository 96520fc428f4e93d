/*
 * Node whose refresh runs only template.bindFor, skipping the base VNode refresh.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

class FirstActionNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type) {
    override fun refresh() {
        template.bindFor()
    }
}
