/*
 * Result carrying a single map id, which is empty by default.
 */
package com.eltatra.business.repo.model.entity

class RoverDingResult {
    var mapId: String = ""
}
