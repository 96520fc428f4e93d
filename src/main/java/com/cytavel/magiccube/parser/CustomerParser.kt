/*
 * Builds a CustomerViewModel from JSON: declared properties go through reflective binding, and the
 * optional "custom-attrs" object is kept whole as a map.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.scanProperty

object CustomerParser:ModelParser<CustomerViewModel>() {
    init {
        scanProperty(CustomerViewModel::class, CustomerParser)
    }

    override fun parse(json: JSONObject): CustomerViewModel {
        return parseCustomer(json)
    }

    fun parseCustomer(ele: JSONObject):CustomerViewModel{
        val customer =CustomerViewModel()
        try {
            // Binding runs first, so customAttrs is set afterwards whatever the binding did.
            propertyCache[CustomerParser]?.let { bindProperties(customer,ele, it) }
            // Without this key, customAttrs keeps its default value.
            if (ele.containsKey("custom-attrs")) {
                val cAttrs = ele.getJSONObject("custom-attrs")
                customer.customAttrs=cAttrs.toMap()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return customer
    }
}
