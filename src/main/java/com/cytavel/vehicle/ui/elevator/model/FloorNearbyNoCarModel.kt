/*
 * Entry for a floor with no nearby cars, carrying title and detail text, selected and total counts
 * and an arrow image URL. Its view type is fixed at FLOOR_TYPE_NEARBY_NO_CAR, and equality and
 * hashing cover all eight properties.
 */
package com.cytavel.vehicle.ui.elevator.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

class FloorNearbyNoCarModel(
    var title: RichTextEntity? = null,
    var detailTitle: RichTextEntity? = null,
    var selectedCount: Int? = null,
    var totalCount: Int? = null,
    var arrowUrl: String? = null,
    override var type: Int? = null,
    override var index: Int? = null,
    override var selected: Boolean? = null
) : FloorBaseModel() {
    override fun getItemType(): Int {
        // Ignores the type field, so whatever type is stored never changes the layout chosen.
        return FLOOR_TYPE_NEARBY_NO_CAR
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FloorNearbyNoCarModel

        if (title != other.title) return false
        if (detailTitle != other.detailTitle) return false
        if (selectedCount != other.selectedCount) return false
        if (totalCount != other.totalCount) return false
        if (arrowUrl != other.arrowUrl) return false
        if (type != other.type) return false
        if (index != other.index) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (detailTitle?.hashCode() ?: 0)
        // A null count adds 0, just as a count of 0 does, so the two hash alike while equals still
        // tells them apart.
        result = 31 * result + (selectedCount ?: 0)
        result = 31 * result + (totalCount ?: 0)
        result = 31 * result + (arrowUrl?.hashCode() ?: 0)
        result = 31 * result + (type ?: 0)
        result = 31 * result + (index ?: 0)
        result = 31 * result + (selected?.hashCode() ?: 0)
        return result
    }
}
