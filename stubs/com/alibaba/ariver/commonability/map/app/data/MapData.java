// Stand-in for com.alibaba.ariver.commonability.map.app.data.MapData of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.data;

/** What the map shows, as the page last set it. */
public class MapData {
    public double latitude;
    public double longitude;
    public float scale;
    public int mapType;
    public boolean showLocation;
    public Setting setting;
}
