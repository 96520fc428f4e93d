// Stand-in for com.baidu.mapapi.search.poi.PoiDetailSearchResult of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

/** The details of one or more places. */
public class PoiDetailSearchResult {
}
