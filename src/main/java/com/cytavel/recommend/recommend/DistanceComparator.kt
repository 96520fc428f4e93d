/*
 * Orders POI items by ascending distance, comparing each item's distance with compareValues.
 */
package com.cytavel.recommend.recommend

import com.cytavel.map.model.poi.HLPoiItem

class DistanceComparator : Comparator<HLPoiItem?> {
    override fun compare(a: HLPoiItem?, b: HLPoiItem?) =
        compareValues(a!!.distance, b!!.distance)
}
