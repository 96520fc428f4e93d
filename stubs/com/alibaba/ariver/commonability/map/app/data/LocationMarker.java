// Stand-in for com.alibaba.ariver.commonability.map.app.data.LocationMarker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.data;

/** The page's own look for the user's location marker. */
public class LocationMarker extends Marker {
}
