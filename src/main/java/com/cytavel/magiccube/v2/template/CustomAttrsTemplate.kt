/*
 * After the inherited bindAll, fills each custom attribute value as a string and ignores the keys;
 * a null value is passed as an empty string.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.CustomerViewModel

class CustomAttrsTemplate(
    private val model: CustomerViewModel
) : BaseTemplate2(model) {

    override fun bindAll() {
        super.bindAll()
        model.customAttrs?.forEach { (_, value) ->
            fillTemplate(value?.toString() ?: "")
        }
    }
}
