/*
 * Entry for an ordinary floor with a title and subtitle. Its view type is fixed at
 * FLOOR_TYPE_NORMAL, and equality and hashing cover all five properties.
 */
package com.cytavel.vehicle.ui.elevator.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

class FloorNormalModel(
    var title: RichTextEntity? = null,
    var subTitle: RichTextEntity? = null,
    override var type: Int? = null,
    override var index: Int? = null,
    override var selected: Boolean? = null
) : FloorBaseModel() {
    override fun getItemType(): Int {
        return FLOOR_TYPE_NORMAL
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requiring the exact class keeps this from equalling a sibling floor model whose shared
        // fields match.
        if (javaClass != other?.javaClass) return false

        other as FloorNormalModel

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (type != other.type) return false
        if (index != other.index) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        // type still feeds the hash and equality, even though getItemType ignores it.
        result = 31 * result + (type ?: 0)
        result = 31 * result + (index ?: 0)
        result = 31 * result + (selected?.hashCode() ?: 0)
        return result
    }
}
