package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * A review question from the server (its id, text, card style, answers and the answer already
 * chosen, -1 for none), with the request's fields written back by the view.
 */
class ReviewInfoEntity {
    var qid: String = ""
    var desc: String? = null
    var style: String = ""
    var selectIndex: Int = -1
    var chooses: List<ChooseInfo>? = null

    var bizType: String = ""
    var orderGuid: String = ""
    var positionCode: Int = 1
    var userType: Int = 1
    var journeyLineId: String = ""
    var paxOrderIdList: List<String>? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
