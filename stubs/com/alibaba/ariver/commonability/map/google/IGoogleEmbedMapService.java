// Stand-in for com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.google;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.core.controller.LocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;

import java.util.concurrent.atomic.AtomicBoolean;

/** What the host decides for Google maps: the API key, whether a map may show, its own controllers. */
@DefaultImpl("com.alibaba.ariver.commonability.map.google.GoogleEmbedMapService")
public interface IGoogleEmbedMapService extends Proxiable {
    String getGoogleApiKey(Context context);

    void checkGoogleMapEnabled(Context context, Page page, String mapId, AtomicBoolean canUse);

    void checkReuseMapViewOnRestore(AtomicBoolean reuse);

    LocationController createLocationController(H5MapContainer mapContainer);

    RouteSearchController createRouteSearchController(H5MapContainer mapContainer);
}
