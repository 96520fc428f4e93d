package com.cytavel.recommend.recommend

import com.amap.api.services.core.PoiItem

// Orders POI items by ascending distance.
class PoiDistanceComparator<T> : Comparator<T> {
    /**
     * Both arguments are cast to PoiItem, so any other element type throws ClassCastException.
     */
    override fun compare(poiItem: T, poiItem2: T): Int {
        return compareValues((poiItem as PoiItem).distance, (poiItem2 as PoiItem).distance)
    }
}
