/*
 * Marker position plus big and small color and ridus pairs; every number starts at 0.
 */
package com.eltatra.business.repo.model.entity

import android.graphics.Point

class RoverMarkerPosConfig {

    var pos: Point? = null
    var bigColor = 0
    var bigRidus = 0
    var smallColor = 0
    var smallRidus = 0

}
