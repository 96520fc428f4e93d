package com.cytavel.advertbundle.ads.homepage.giftcard.model.entity

/** One award of the new-user gift package: the coupon, how many, and where it is used. */
class NewAwardBean {
    var comments: String? = null
    var propertyName: String? = null
    var amount: Int = 0
    var batchCode: String? = null
    var offerUsed: Boolean = false
    var offerUrl: String? = null
}
