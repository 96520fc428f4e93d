// Stand-in for com.alibaba.ariver.commonability.map.app.core.H5MapMarker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core;

import com.alibaba.ariver.commonability.map.app.data.Marker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;

/** A marker on the map with the page's data it was drawn from. */
public class H5MapMarker {
    public Marker marker;
    public final RVMarker rvMarker;

    public H5MapMarker(Marker marker, RVMarker rvMarker) {
        this.marker = marker;
        this.rvMarker = rvMarker;
    }

    public void setRotateAngle(float angle) {
        if (rvMarker != null) {
            rvMarker.setRotateAngle(angle);
        }
    }
}
