/*
 * Entry for the unavailable floor, holding a title, arrow image URLs for the folded and expanded
 * states and the current expandStatus. Its view type is fixed at FLOOR_TYPE_UNAVAILABLE, and
 * equality and hashing cover all seven properties.
 */
package com.cytavel.vehicle.ui.elevator.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

class FloorUnavailableModel(
    var title: RichTextEntity? = null,
    var foldArrowUrl: String? = null,
    var expandArrowUrl: String? = null,
    var expandStatus: Boolean? = null,
    override var type: Int? = null,
    override var index: Int? = null,
    override var selected: Boolean? = null
) : FloorBaseModel() {
    override fun getItemType(): Int {
        return FLOOR_TYPE_UNAVAILABLE
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FloorUnavailableModel

        if (title != other.title) return false
        if (foldArrowUrl != other.foldArrowUrl) return false
        if (expandArrowUrl != other.expandArrowUrl) return false
        // expandStatus takes part in equality, so toggling it makes the entry unequal to a copy
        // taken before the toggle.
        if (expandStatus != other.expandStatus) return false
        if (type != other.type) return false
        if (index != other.index) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (foldArrowUrl?.hashCode() ?: 0)
        result = 31 * result + (expandArrowUrl?.hashCode() ?: 0)
        // Booleans add their own hashCode, 1231 for true and 1237 for false, and null adds 0.
        result = 31 * result + (expandStatus?.hashCode() ?: 0)
        result = 31 * result + (type ?: 0)
        result = 31 * result + (index ?: 0)
        result = 31 * result + (selected?.hashCode() ?: 0)
        return result
    }
}
