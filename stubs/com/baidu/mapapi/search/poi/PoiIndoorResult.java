// Stand-in for com.baidu.mapapi.search.poi.PoiIndoorResult of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

/** Places found inside a building. */
public class PoiIndoorResult {
}
