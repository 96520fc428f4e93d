// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.MetricsController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.util.TypedValue;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

/** The screen's metrics for the map (dp to pixels). */
public class MetricsController extends H5MapController {
    public MetricsController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public float convertDp(float dp) {
        Context context = mMapContainer.getContext();
        if (context == null) {
            return dp;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
