/*
 * Card-style wallet slot with title, link and button text; unknown JSON fields are ignored and
 * every field defaults to empty.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WalletCardOperationPos (
        var guid:String="",
        var title:String="",
        var url:String="",
        var btnTitle:String="",
        /** 标题前文案 */
        var frontTitle:String="",
)
