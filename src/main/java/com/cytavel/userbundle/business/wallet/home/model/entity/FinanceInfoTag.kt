/*
 * A data class for one tag; FinanceAssetNewInfo.tag returns the first one in its list.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

data class FinanceInfoTag(
    var gridGuid: String? = "",
    var cornerMarkUrl: String? = "",//角标url
    var guid: String? = "",
    var priority: String? = ""
)
