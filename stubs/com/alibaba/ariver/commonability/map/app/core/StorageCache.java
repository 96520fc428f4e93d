// Stand-in for com.alibaba.ariver.commonability.map.app.core.StorageCache of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core;

import android.location.Location;

/** The last user location any map of the process saw. */
public class StorageCache {
    public static final StorageCache INSTANCE = new StorageCache();
    private volatile Location mLocation;

    public void putLocation(Location location) {
        mLocation = location;
    }

    public Location getLocation() {
        return mLocation;
    }
}
