// Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK for Android, which no registry serves.
package com.baidu.location;

/** Receives the client's fixes (the interface form of the listener). */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
