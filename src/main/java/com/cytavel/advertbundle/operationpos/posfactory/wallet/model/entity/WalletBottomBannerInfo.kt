/*
 * One wallet bottom-banner entry; unknown JSON fields are ignored and missing fields default to
 * empty strings.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletBottomBannerInfo(
        var guid:String="",
        var title:String="",
        var posPicUrl:String="",
        var url:String=""
)
