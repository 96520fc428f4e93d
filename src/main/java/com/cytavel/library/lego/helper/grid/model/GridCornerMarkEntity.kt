/*
 * Carries a grid item's corner mark source data, the eight fields that GridCornerMarkDisplayEntity
 * shares without badge state. Equality compares exactly those eight fields.
 */
package com.cytavel.library.lego.helper.grid.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GridCornerMarkEntity(
    var cornerMarkUrl: String? = "",
    var gridGuid: String? = "",
    var gridName: String? = "",
    var guid: String? = "",
    var cornerName: String? = "",
    var resourceType: Int = GridCornerMarkDisplayEntity.NORMAL_CORNER_MARK,
    var creativeId: String? = "",
    var slotId: String? = ""
) : Serializable {
    /**
     * Positive resourceType means a corner mark or DYNAMIC_ICON, so a default instance gives true.
     */
    fun withCornerMarkOrDynamicIcon(): Boolean {
        return resourceType > 0
    }

    /**
     * Compares the same eight constructor properties that the data class hashCode uses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GridCornerMarkEntity

        if (cornerMarkUrl != other.cornerMarkUrl) return false
        if (gridGuid != other.gridGuid) return false
        if (gridName != other.gridName) return false
        if (guid != other.guid) return false
        if (cornerName != other.cornerName) return false
        if (resourceType != other.resourceType) return false
        if (creativeId != other.creativeId) return false
        if (slotId != other.slotId) return false

        return true
    }
}
