// Stand-in for com.alibaba.ariver.commonability.map.app.data.Setting of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.data;

/** The page's map settings. */
public class Setting {
    public LocationMarker locationMarker;
}
