/*
 * Holds one grid item's corner mark or DYNAMIC_ICON, with its badge display state, and answers
 * which kind it is and whether it is showing. resourceType selects the kind, and badgeStatus
 * tracks the display state. disappearDynamicIconOrCornerMark moves the state to BADGE_DISAPPEAR,
 * which makes isCornerShow false. createTrackCornerInfo builds a string map for tracking. equals
 * and hashCode cover every constructor field.
 */
package com.cytavel.library.lego.helper.grid.model

import androidx.annotation.Keep
import androidx.annotation.NonNull

@Keep
data class GridCornerMarkDisplayEntity(
    var gridGuid: String? = "",
    var gridName: String? = "",
    var guid: String? = "",
    var cornerMarkUrl: String? = "",
    var cornerName: String? = "",
    var resourceType: Int = 0,
    var creativeId: String? = "",
    var slotId: String? = "",
    var cornerMarkIndex: Int = 0,
    var badgeStatus: Int = 0,
    var cornerMarkUpdated: Boolean = false, //角标是否更新
) : java.io.Serializable {
    /**
     * badgeStatus takes the BADGE_ values. resourceType takes the corner mark values or
     * DYNAMIC_ICON, and 0 means none.
     */
    companion object {
        const val BADGE_INIT = 0 //初始状态
        const val BADGE_SHOW = 2
        const val BADGE_DISAPPEAR = 3
        const val NORMAL_CORNER_MARK = 1 //普通角标
        const val PRI_CORNER_MARK = 2 // 优先角标
        const val BACK_UP_CORNER_MARK = 4 // 备用角标
        const val DYNAMIC_ICON = 3 //三恩特
    }
    /**
     * 是否是三恩特
     */
    fun withDynamicIcon(): Boolean {
        // Both parts are needed: resourceType 3 with a blank url gives false.
        return resourceType == DYNAMIC_ICON && !cornerMarkUrl.isNullOrBlank()
    }

    /**
     * 将要消失三恩特
     */
    fun disappearDynamicIconOrCornerMark() {
        // The status changes for every resourceType, but only DYNAMIC_ICON loses its url, so
        // afterwards withDynamicIcon is false while withCornerMark is unchanged.
        badgeStatus = BADGE_DISAPPEAR
        if (resourceType == DYNAMIC_ICON) {
            cornerMarkUrl = ""
        }
    }
    /**
     * 是否是角标
     */
    fun withCornerMark(): Boolean {
        // Any positive type other than 3 counts, such as 1, 2 or 4, and no url is checked; the
        // default 0 gives false.
        return resourceType > 0 && resourceType != DYNAMIC_ICON
    }

    /**
     * 是否是备用角标
     */
    fun withBackupCornerMark(): Boolean {
        return resourceType == BACK_UP_CORNER_MARK
    }

    /**
     * True for DYNAMIC_ICON even when its url is blank.
     */
    fun withCornerMarkOrDynamicIcon(): Boolean {
        return resourceType > 0
    }

    /**
     * 展示中
     */
    fun isCornerShow(): Boolean {
        // Example: resourceType 1 with badgeStatus 2 gives true; resourceType 3 with a blank url
        // and badgeStatus 2 gives false.
        return (withDynamicIcon() || withCornerMark()) && badgeStatus == BADGE_SHOW
    }

    @NonNull
    fun createTrackCornerInfo(): HashMap<String, String> {
        // Null fields become empty strings, and gridGuid and cornerMarkUrl are not included.
        return HashMap<String, String>().apply {
            put("id", guid ?: "")
            put("gridName", gridName ?: "")
            put("corner_type", resourceType.toString())
            put("creativeId", creativeId ?: "")
            put("slotId", slotId ?: "")
        }
    }

    /**
     * Compares all eleven fields, including the mutable badgeStatus and cornerMarkUpdated.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GridCornerMarkDisplayEntity

        if (gridGuid != other.gridGuid) return false
        if (gridName != other.gridName) return false
        if (guid != other.guid) return false
        if (cornerMarkUrl != other.cornerMarkUrl) return false
        if (cornerName != other.cornerName) return false
        if (resourceType != other.resourceType) return false
        if (creativeId != other.creativeId) return false
        if (slotId != other.slotId) return false
        if (cornerMarkIndex != other.cornerMarkIndex) return false
        if (badgeStatus != other.badgeStatus) return false
        return cornerMarkUpdated == other.cornerMarkUpdated
    }

    /**
     * Uses the same eleven fields as equals, so the hash changes after any mutation, including
     * disappearDynamicIconOrCornerMark.
     */
    override fun hashCode(): Int {
        var result = gridGuid?.hashCode() ?: 0
        result = 31 * result + (gridName?.hashCode() ?: 0)
        result = 31 * result + (guid?.hashCode() ?: 0)
        result = 31 * result + (cornerMarkUrl?.hashCode() ?: 0)
        result = 31 * result + (cornerName?.hashCode() ?: 0)
        result = 31 * result + resourceType
        result = 31 * result + (creativeId?.hashCode() ?: 0)
        result = 31 * result + (slotId?.hashCode() ?: 0)
        result = 31 * result + cornerMarkIndex
        result = 31 * result + badgeStatus
        result = 31 * result + cornerMarkUpdated.hashCode()
        return result
    }
}
