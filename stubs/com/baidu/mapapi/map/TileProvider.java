// Stand-in for com.baidu.mapapi.map.TileProvider of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** Gives the tiles of a tile layer (by URL or as bytes). */
public interface TileProvider {
}
