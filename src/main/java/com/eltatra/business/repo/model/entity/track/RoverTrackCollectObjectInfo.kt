/*
 * Holds a collected flag and a collect count, which is kept as a nullable string.
 */
package com.eltatra.business.repo.model.entity.track

class RoverTrackCollectObjectInfo {
    var collectFlag: Boolean = false
    var collectNum: String? = null
}
