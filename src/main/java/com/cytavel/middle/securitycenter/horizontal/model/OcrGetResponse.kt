package com.cytavel.middle.securitycenter.horizontal.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** What the OCR service read from a driving licence (dates in epoch milliseconds). */
@JsonIgnoreProperties(ignoreUnknown = true)
class OcrGetResponse {
    var name: String? = null
    var number: String? = null
    var sex: String? = null
    var address: String? = null
    var vehicleType: String? = null
    var issueDate: Long? = null
    var validStartDate: Long? = null
    var validEndDate: Long? = null
}
