package com.cytavel.allpay.sign.model.entity

/**
 * 余额签约弹窗文案的一段：文本、颜色（#RRGGBB）、是否加粗
 */
class BalanceSignContentTextModel {
    var text: String? = null
    var color: String? = null
    var bold: Boolean = false
}
