/*
 * Benefit URL, nullable detail list and exposure flag defaulting false.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class BankBenefitData {
    var url: String = ""
    var bankBenefitDetailList: MutableList<BankBenefitDetail>? = null
    var isExpose = false
}
