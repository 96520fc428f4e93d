/*
 * Serializable wrapper around a nullable mutable list of GridSpotLightDTO entries.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

import java.io.Serializable

data class GridSpotLightData (
    var data: MutableList<GridSpotLightDTO>? = null
): Serializable {
}
