/*
 * Embedded map view that keeps the base view's creation flow and only changes the container it
 * builds, so the base class lays out a GoogleMapContainer.
 */
package com.alibaba.ariver.commonability.map.google;

import com.alibaba.ariver.commonability.map.app.RVEmbedMapView;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.google.ui.GoogleMapContainer;

import java.util.Map;

public class GoogleEmbedMapView extends RVEmbedMapView{

    @Override
    public void onCreate(Map<String, String> customData) {
        super.onCreate(customData);
    }

    @Override
    protected H5MapContainer createMapContainer() {
        return new GoogleMapContainer();
    }
}
