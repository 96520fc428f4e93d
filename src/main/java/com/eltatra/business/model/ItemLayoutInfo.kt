/*
 * Mutable holder for an item's width, side margins and horizontal scroll offset, each starting at
 * zero.
 */
package com.eltatra.business.model

class ItemLayoutInfo {
    var width: Int = 0
    var marginLeft: Int = 0
    var marginRight: Int = 0
    var scrollX: Int = 0
}
