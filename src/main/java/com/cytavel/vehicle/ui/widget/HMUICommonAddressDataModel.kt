/*
 * One list row, holding its shown text and an arbitrary attached object.
 */
package com.cytavel.vehicle.ui.widget

class HMUICommonAddressDataModel {
    var text: String = ""
    var originalData: Any? = null
}
