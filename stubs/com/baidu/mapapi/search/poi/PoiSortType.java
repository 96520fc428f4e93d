// Stand-in for com.baidu.mapapi.search.poi.PoiSortType of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

/** How a nearby search orders its places. */
public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
