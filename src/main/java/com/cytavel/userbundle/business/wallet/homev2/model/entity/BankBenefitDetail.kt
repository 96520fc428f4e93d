/*
 * Pairs a picture URL with a target URL, both non-null strings.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class BankBenefitDetail {
    var picUrl: String = ""
    var url: String = ""
}
