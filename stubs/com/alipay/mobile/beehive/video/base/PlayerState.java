// Stand-in for the beehive video player's state names (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

/** Names of the player states. */
public class PlayerState {
    public static String state2String(int state) {
        switch (state) {
            case -1: return "ERROR";
            case 0: return "IDLE";
            case 1: return "READY";
            case 2: return "PLAYING";
            case 3: return "PAUSED";
            case 4: return "STOPPED";
            default: return "UNKNOWN(" + state + ")";
        }
    }
}

