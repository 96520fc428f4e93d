/*
 * Adds no bindings of its own: bindAll only defers to the list template it extends.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

class LayoutTemplate(
    private val model: LayoutViewModel
) : ListTemplate(model) {

    override fun bindAll() {
        super.bindAll()
    }
}
