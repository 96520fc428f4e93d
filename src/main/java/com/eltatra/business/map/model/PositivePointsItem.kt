/*
 * Plain holder pairing a summary title with its content text.
 */
package com.eltatra.business.map.model

class PositivePointsItem {
    var titleSummary: String? = null
    var content: String? = null
}
