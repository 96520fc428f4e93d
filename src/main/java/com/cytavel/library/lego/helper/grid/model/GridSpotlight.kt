/*
 * Serializable spotlight record of link, image and grid identifiers; name and id fields default to
 * empty, the rest to null.
 */
package com.cytavel.library.lego.helper.grid.model

data class GridSpotlight(
    var deepLink: String? = null,
    var suffix: String? = null,
    var imgPath: String? = null,
    var guid: String? = null,
    var spotLightName: String? = "",
    var gridName: String? = "",
    var slotId: String? = "",
    var creativeId: String? = "",
    var gridGuid: String? = ""
) : java.io.Serializable
