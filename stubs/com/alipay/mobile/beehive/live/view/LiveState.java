// Stands in for the beehive live SDK's push-state names (com.alipay.mobile.beehive.live.view.LiveState), which no registry serves.
package com.alipay.mobile.beehive.live.view;

/** The live-push state codes that LiveStateUtils moves between, and their names for the log. */
public class LiveState {
    public static final int STATE_DESTROYED = -1;
    public static final int STATE_UNDEFINED = 1000;
    public static final int STATE_START_PREVIEW = 1001;
    public static final int STATE_PUBLISH_START = 1002;
    public static final int STATE_PUBLISH_PAUSE = 1003;
    public static final int STATE_PUBLISH_RESUME = 1004;
    public static final int STATE_PREVIEW_ERROR = 1005;
    public static final int STATE_STOP = 1006;

    public static String getStateName(int state) {
        switch (state) {
            case STATE_DESTROYED: return "STATE_DESTROYED";
            case STATE_UNDEFINED: return "STATE_UNDEFINED";
            case STATE_START_PREVIEW: return "STATE_START_PREVIEW";
            case STATE_PUBLISH_START: return "STATE_PUBLISH_START";
            case STATE_PUBLISH_PAUSE: return "STATE_PUBLISH_PAUSE";
            case STATE_PUBLISH_RESUME: return "STATE_PUBLISH_RESUME";
            case STATE_PREVIEW_ERROR: return "STATE_PREVIEW_ERROR";
            case STATE_STOP: return "STATE_STOP";
            default: return "STATE_UNKNOWN(" + state + ")";
        }
    }
}
