package com.cytavel.allpay.base.model.entity

/**
 * 富文本的一段：文本、颜色（#RRGGBB）、是否加粗
 */
class PaySpanTextModel {
    var text: String? = null
    var color: String? = null
    var bold: Boolean? = null
}
