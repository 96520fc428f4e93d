package com.cytavel.recommend.component;

import com.amap.pickupspot.RecommendSpotInfo;
import com.cytavel.map.model.recommend.AoiInfo;

import java.util.List;

/** What a recommend request found: the spots to show, the area the pin is in, and the other areas near it. */
public class RecommendSpotResult {
    private List<RecommendSpotInfo> recommendSpotInfos;
    private AoiInfo aoiInfo;
    private List<AoiInfo> aoiInfos;

    public List<RecommendSpotInfo> getRecommendSpotInfos() { return recommendSpotInfos; }
    public void setRecommendSpots(List<RecommendSpotInfo> spots) { this.recommendSpotInfos = spots; }
    public AoiInfo getAoiInfo() { return aoiInfo; }
    public void setAoiInfo(AoiInfo aoiInfo) { this.aoiInfo = aoiInfo; }
    public List<AoiInfo> getAoiInfos() { return aoiInfos; }
    public void setOtherAoiInfos(List<AoiInfo> aoiInfos) { this.aoiInfos = aoiInfos; }
}
