/*
 * Describes a track label: its text, a corner picture, integer flags and a sort number.
 */
package com.eltatra.business.repo.model.entity.track

class RoverTrackLabelItem {
    var guid: String? = null
    var labelName: String? = null
    var labelDesc: String? = null
    var cornerPic: String? = null
    var canSearch: Int = 0
    var usePlace: Int = 0
    var sortNum: Int = 0
}
