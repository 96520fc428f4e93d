// Stand-in for the map vendor's pick-up-spot SDK (com.amap.pickupspot), which no registry serves:
// the source of the spots recommended around a point.
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface IRecommendSpotProvider {
    List<RecommendSpotInfo> queryRecommendSpots(LatLng startPoint);
}
