package com.cytavel.advertbundle.ads.homepage.giftcard.model.entity

/** The home page's new-user gift package: its activity, awards and whether it was received. */
class NewGiftInfoBean {
    var activityName: String? = null
    var activityCode: String? = null
    var componentKey: String? = null
    var subTitle: String? = null
    var prizeDetailUrl: String? = null
    var prizeReceived: Boolean = false
    var awardList: ArrayList<NewAwardBean>? = null
}
