/*
 * Nullable icon, text, URL and id fields for one bottom button, all null by default.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

data class CACBottomButtonItem(
    var icon: String? = null,
    var text: String? = null,
    var jumpUrl: String? = null,
    var targetUrl: String? = null,
    var id: String? = null
)
