// Stand-in for com.alibaba.ariver.commonability.map.app.data.Marker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.data;

/** One marker of the page's map data. */
public class Marker {
    public String id;
    public double latitude;
    public double longitude;
    public String title;
    public String iconPath;
    /** A fixed place on the screen instead of a position on the map. */
    public Point fixedPoint;
    /** The marker's own rotation, in degrees; null when it has none. */
    public Integer rotate;
}
