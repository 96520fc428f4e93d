// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.mapcore;

/** A point with double coordinates (longitude x, latitude y). */
public class RVDPoint {
    public double x;
    public double y;

    public RVDPoint() {
    }

    public RVDPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
