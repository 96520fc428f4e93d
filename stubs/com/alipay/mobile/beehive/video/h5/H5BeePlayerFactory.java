// Stands in for the beehive video SDK's player-view registry (com.alipay.mobile.beehive.video.h5.H5BeePlayerFactory), which no registry serves.
package com.alipay.mobile.beehive.video.h5;

/**
 * Keeps the embedded player views of the open pages. The player engine that creates them is not
 * here, so no view is ever open: a back press is never taken by a player and goes to the page.
 */
public class H5BeePlayerFactory {
    private static final H5BeePlayerFactory INSTANCE = new H5BeePlayerFactory();

    public static H5BeePlayerFactory getInstance() {
        return INSTANCE;
    }

    /** True when an open player took the back press (left full screen); no player is open here. */
    public boolean handleBackPressed() {
        return false;
    }
}
