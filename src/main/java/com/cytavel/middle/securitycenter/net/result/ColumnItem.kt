/*
 * Plain holder for an entry's title, subHeader, imageUrl and url strings.
 */
package com.cytavel.middle.securitycenter.net.result

data class ColumnItem(
    var title: String? = "",
    var subHeader: String? = "",
    var imageUrl: String? = "",
    var url: String? = ""
)
