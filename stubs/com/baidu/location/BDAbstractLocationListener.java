// Stand-in for com.baidu.location.BDAbstractLocationListener of the Baidu location SDK for Android, which no registry serves.
package com.baidu.location;

/** Receives the client's fixes. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
