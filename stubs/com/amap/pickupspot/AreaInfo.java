// Stand-in for the map vendor's pick-up-spot SDK (com.amap.pickupspot), which no registry serves:
// an area of interest the pin lies in, by id and name.
package com.amap.pickupspot;

public class AreaInfo {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
