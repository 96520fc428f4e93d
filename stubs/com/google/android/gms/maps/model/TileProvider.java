// Stand-in for com.google.android.gms.maps.model.TileProvider of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps.model;

/** Gives the tile images of a tile overlay. */
public interface TileProvider {
    /** No tile here (the map shows none). */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
