package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * One answer of a review question: the index the server knows it by, its label and its icon url.
 */
class ChooseInfo {
    var index: Int = 0
    var desc: String? = null
    var icon: String? = null
}
