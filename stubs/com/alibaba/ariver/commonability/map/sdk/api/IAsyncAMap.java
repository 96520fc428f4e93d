// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IAsyncAMap of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

/** A map whose SDK hands it over later (ready callback). */
public interface IAsyncAMap<T> extends IAMap<T> {
    boolean isMapReady();

    /** The SDK handed the map over. */
    void onMapReady(T map);

    void setOnMapReadyCallback(IOnMapReadyCallback callback);

    interface IOnMapReadyCallback {
        void onMapReady(IAsyncAMap map);
    }
}
