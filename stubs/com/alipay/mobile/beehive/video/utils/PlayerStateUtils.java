// Stand-in for the beehive video player's state machine (com.alipay.mobile.beehive.video.utils), which no registry serves.
package com.alipay.mobile.beehive.video.utils;

/** The player's state (-1 error, 0 idle, 1 ready, 2 playing, 3 paused, 4 stopped): a switch takes only a different state. */
public class PlayerStateUtils {
    private volatile int state;

    public PlayerStateUtils(int initialState) {
        state = initialState;
    }

    public int getState() {
        return state;
    }

    /** Moves to the state; false when already in it. */
    public synchronized boolean switchState(int newState) {
        if (state == newState) {
            return false;
        }
        state = newState;
        return true;
    }
}

