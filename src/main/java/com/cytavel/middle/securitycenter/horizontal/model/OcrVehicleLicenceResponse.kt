package com.cytavel.middle.securitycenter.horizontal.model

/**
 * Every field is nullable and defaults to null, so callers must handle any field missing from a
 * recognition result.
 */
class OcrVehicleLicenceResponse {
    var address: String? = null//行驶证住址
    var engineNum: String? = null//行驶证发动机号码
    var plateNum: String? = null//行驶证号码
    var issueDate: Long? = null//车辆发证日期
    var model: String? = null//车辆型号
    var owner: String? = null//行驶证车辆所有人
    var registerDate: Long? = null//行驶证上次注册日期
    var useCharacter: String? = null//行驶证使用性质
    var vehicleType: String? = null//行驶车辆类型
    var vin: String? = null//行驶证车辆识别代号
    var url: String? = null
}
