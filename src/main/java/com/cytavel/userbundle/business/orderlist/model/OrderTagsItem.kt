/*
 * Tag of nullable text color, text and type strings, each defaulting to empty.
 */
package com.cytavel.userbundle.business.orderlist.model

data class OrderTagsItem(
        var textColor: String? = "",
        var text: String? = "",
        var tagType: String? = ""
)
