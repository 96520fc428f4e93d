/*
 * A titled column of items with a more link; moreFlag defaults to true.
 */
package com.cytavel.middle.securitycenter.net.result

data class SecurityCenterColumn(
        var title: String? = "",
        var moreUrl: String? = "",
        var columnItems: List<ColumnItem>? = null,
        var moreFlag: Boolean = true
)
