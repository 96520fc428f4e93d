// Stand-in for com.alibaba.ariver.commonability.map.app.core.controller.PolylineController of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.data.Polyline;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Draws the page's lines on the map. */
public class PolylineController extends H5MapController {
    public PolylineController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /** Draws each line of two or more points; answers the drawn lines. */
    public List<RVPolyline> addPolyline(RVAMap map, List<Polyline> polylines, boolean keep) {
        List<RVPolyline> result = new ArrayList<>();
        if (map == null || polylines == null) {
            return result;
        }
        for (Polyline polyline : polylines) {
            if (polyline == null || polyline.points == null || polyline.points.size() < 2) {
                continue;
            }
            List<RVLatLng> latLngs = new ArrayList<>();
            for (Point point : polyline.points) {
                latLngs.add(new RVLatLng(map, point.latitude, point.longitude));
            }
            RVPolylineOptions options = new RVPolylineOptions(map).addAll(latLngs)
                    .width(polyline.width)
                    .color(H5MapUtils.convertRGBAColor(polyline.color))
                    .setDottedLine(polyline.dottedLine);
            if (polyline.zIndex != -1) {
                options.zIndex(polyline.zIndex);
            }
            RVPolyline drawn = map.addPolyline(options);
            if (drawn != null) {
                result.add(drawn);
            }
        }
        return result;
    }

    /** The drawn lines as the SDK adapter's lines. */
    public List<RVPolyline> toAdapterPolylines(List<RVPolyline> polylines) {
        return polylines != null ? new ArrayList<>(polylines) : new ArrayList<RVPolyline>();
    }
}
