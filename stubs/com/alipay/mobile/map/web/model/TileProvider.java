// Stand-in for com.alipay.mobile.map.web.model.TileProvider of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

/** Gives the tile images of a tile overlay. */
public interface TileProvider {
    /** No tile here (the map shows none). */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
