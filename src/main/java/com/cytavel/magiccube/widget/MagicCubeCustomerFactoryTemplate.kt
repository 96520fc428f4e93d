package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View

/**
 * Makes and refreshes the native view of a custom node type ("c-..."): allData is the card's whole
 * data, scopeData the data of the node's own item.
 */
interface MagicCubeCustomerFactoryTemplate {
    fun createView(context: Context, typeName: String, allData: HashMap<String, Any>, scopeData: HashMap<String, Any>): View

    fun updateView(view: View, allData: HashMap<String, Any>, scopeData: HashMap<String, Any>)
}
