/*
 * Holds a marketing text, its button text and a link, each defaulting to empty.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class WalletTwoWheelMarketingData {
    var content:String? = ""
    var buttonContent:String? = ""
    var url:String? = ""
}
