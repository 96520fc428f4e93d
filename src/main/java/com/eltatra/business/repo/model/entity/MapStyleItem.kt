package com.eltatra.business.repo.model.entity

/**
 * The marker style stored for one object of a map: a style type (0 draws the marker border) and
 * its style JSON.
 */
class MapStyleItem {
    var styleType: Int? = null
    var styleJson: StyleJson? = null
}
