/*
 * Maps string keys to style items; the map itself may be null.
 */
package com.eltatra.business.repo.model.entity

class MapStyleConfigResult {

    var map: HashMap<String, MapStyleItem>? = null

}
