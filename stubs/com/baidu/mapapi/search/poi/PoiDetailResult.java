// Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

/** The details of one place (legacy form). */
public class PoiDetailResult {
}
