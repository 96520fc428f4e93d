package com.cytavel.middle.securitycenter.horizontal.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** What the OCR service read from a car photo: plate number, brand, series and colour. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OcrCarResponse {
    var num: String? = null
    var brand: String? = null
    var serial: String? = null
    var color: String? = null
}
