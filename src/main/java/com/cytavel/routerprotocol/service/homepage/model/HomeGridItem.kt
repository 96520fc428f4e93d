/*
 * Holds one home grid entry's names, images, deep link and type codes.
 */
package com.cytavel.routerprotocol.service.homepage.model

data class HomeGridItem(
    var businessType: String? = null,
    var gridName: String? = null,
    var deepLink: String? = null,
    var bigImg: String = "",
    var guid: String = "",
    var littleImg: String = "",
    var configType: Int = 1,
    var businessClassify: Int = 0,
    var mainBusiness: Int = 0,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var mainViewStyle: Boolean = false
}
