// Stand-in for the map vendor's pick-up-spot SDK (com.amap.pickupspot), which no registry serves:
// the listener types of its spot manager (area changes, spot taps).
package com.amap.pickupspot;

import java.util.List;

public class RecommendSpotManager {

    public interface OnAreaChangedListener {
        void onAreaChanged(List<AreaInfo> areas);
    }

    public interface OnRecommendSpotClickListener {
        /** Whether the tap was handled (otherwise the pin attaches to the spot). */
        boolean onRecommendSpotClick(RecommendSpotInfo spot);
    }
}
