/*
 * A data class for one linked finance entry; its display tag comes from its hot tag list.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

data class FinanceAssetNewInfo(
    var linkUrl: String? = "",//跳转url
    var title: String? = "",//名称
    var linkName: String? = "",//右侧标签
    var gridGuid: String? = "",
    var hotTags: ArrayList<FinanceInfoTag>? = null
) {
    /**
     * Returns hotTags[0], or null when the list is null or empty. It is worked out again on each
     * read.
     */
    val tag: FinanceInfoTag?
        get() =if (!hotTags.isNullOrEmpty()) {hotTags?.get(0)} else {null}
}
