// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVTileProvider of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

/** A source of tiles of one size. */
public interface RVTileProvider extends ITileOverlayOptions.ITileProvider {
}
