// Stand-in for the map vendor's pick-up-spot SDK (com.amap.pickupspot), which no registry serves:
// told how a recommend request ended (a code and a message).
package com.amap.pickupspot;

public interface RequestRecommendSpotListener {
    void onError(int code, String message);
}
