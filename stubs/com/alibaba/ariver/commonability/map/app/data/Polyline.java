// Stand-in for com.alibaba.ariver.commonability.map.app.data.Polyline of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.data;

import java.util.List;

/** One line of the page's map data (colours as "#RRGGBBAA" strings). */
public class Polyline {
    public List<Point> points;
    public String color;
    public List<String> colorList;
    public float width;
    public boolean dottedLine;
    public String iconPath;
    public float iconWidth;
    public int zIndex = -1;
}
