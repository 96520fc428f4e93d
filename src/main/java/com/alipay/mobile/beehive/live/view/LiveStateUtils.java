/*
 * Tracks one integer state for the live pusher and allows only the moves listed in a fixed
 * transition table, starting from 1000. switchState looks up the allowed targets of the current
 * state and writes the new value only if it is listed; a repeat, an unknown current state or an
 * unlisted target is logged and returns false. isStarted reports whether the state is one of the
 * two publishing states, 1002 or 1004.
 */
package com.alipay.mobile.beehive.live.view;

import com.alipay.mobile.beehive.live.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveStateUtils {

    /**
     * Maps each state to the states it may move to; filled once in the constructor and not changed
     * afterwards.
     */
    private Map<Integer, List<Integer>> transitions;
    /**
     * volatile so a read on any thread sees the latest write; starts at 1000, the undefined state.
     */
    private volatile int state = 1000;

    public LiveStateUtils() {
        /**
         *
         * 初始化状态 STATE_UNDEFINED = 1000;
         * init -> startpreview STATE_START_PREVIEW = 1001;
         *         stop STATE_STOP = 1006;
         *         destory STATE_DESTROYED = -1;
         *         error STATE_PREVIEW_ERROR = 1005;
         * 开始预览 STATE_START_PREVIEW = 1001;
         *         startpublish STATE_PUBLISH_START = 1002;
         *         stop STATE_STOP = 1006;
         *         destory STATE_DESTROYED = -1;
         *         error STATE_PREVIEW_ERROR = 1005;
         * 开始直播 STATE_PUBLISH_START = 1002;
         *         startpause STATE_PUBLISH_PAUSE = 1003;
         *         startresume STATE_PUBLISH_RESUME = 1004;
         *         stop STATE_STOP = 1006;
         *         destory STATE_DESTROYED = -1;
         *         error STATE_PREVIEW_ERROR = 1005;
         * 暂停直播 STATE_PUBLISH_PAUSE = 1003;
         *         startresume STATE_PUBLISH_RESUME = 1004;
         *         stop STATE_STOP = 1006;
         *         destory STATE_DESTROYED = -1;
         *         error STATE_PREVIEW_ERROR = 1005;
         * 恢复推流 STATE_PUBLISH_RESUME = 1004;
         *         startpause STATE_PUBLISH_PAUSE = 1003;
         *         stop STATE_STOP = 1006;
         *         destory STATE_DESTROYED = -1;
         *         error STATE_PREVIEW_ERROR = 1005;
         * 直播暂停 STATE_STOP = 1006;
         *         error STATE_PREVIEW_ERROR = 1005;
         *         destroy STATE_DESTROYED = -1;
         * 销毁 STATE_DESTROYED = -1;
         *         error STATE_PREVIEW_ERROR = 1005;
         * 错误 STATE_PREVIEW_ERROR = 1005;
         *         start STATE_START_PREVIEW = 1001;
         *         startpause STATE_PUBLISH_PAUSE = 1003;
         **/
        transitions = new HashMap<>();
        List<Integer> undefined = new ArrayList<>();
        undefined.add(1001);   //1000 build -> startpreview
        undefined.add(1006);   //1000 init -> stop
        undefined.add(-1);     //1000 init -> destroy
        undefined.add(1005);   //1000 init -> error
        transitions.put(1000, undefined);
        List<Integer> startpreview = new ArrayList<>();
        startpreview.add(1002);
        startpreview.add(1006);
        startpreview.add(-1);
        startpreview.add(1005);
        transitions.put(1001, startpreview);
        List<Integer> startpush = new ArrayList<>();
        startpush.add(1003);
        startpush.add(1004);
        startpush.add(1006);
        startpush.add(-1);
        startpush.add(1005);
        transitions.put(1002, startpush);
        List<Integer> pause = new ArrayList<>();
        pause.add(1004);
        pause.add(1006);
        pause.add(-1);
        pause.add(1005);
        transitions.put(1003, pause);
        List<Integer> resume = new ArrayList<>();
        resume.add(1003);
        resume.add(1006);
        resume.add(-1);
        resume.add(1005);
        transitions.put(1004, resume);
        List<Integer> stop = new ArrayList<>();
        // From 1006 only 1005 and -1 are allowed, so a stopped pusher cannot go straight back to
        // 1001.
        stop.add(1005);
        stop.add(-1);
        transitions.put(1006, stop);
        List<Integer> destroy = new ArrayList<>();
        destroy.add(1005);
        transitions.put(-1, destroy);
        List<Integer> error = new ArrayList<>();
        // 1005 allows only 1001 and 1003; example: 1006 -> 1005 -> 1001 is the path back to
        // previewing after a stop.
        error.add(1001);
        error.add(1003);
        transitions.put(1005, error);
    }

    public final boolean isStarted() {
        // Reads the field once so both comparisons use the same value.
        int current = state;
        return current == 1002 || current == 1004;
    }

    public final boolean switchState(int newState) {
        // Read once so the log, the checks and the lookup all use the same old state.
        int oldState = state;
        LogUtils.info("LiveStateUtils", "switchState, oldState=" + LiveState.getStateName(oldState)
                + ", newState=" + LiveState.getStateName(newState));
        // Switching to the current state always fails.
        if (oldState == newState) {
            LogUtils.error("LiveStateUtils", "switchState, switch failed for state not changed");
            return false;
        }
        // A state without an entry fails here; every target listed in the table is itself a key.
        if(!transitions.containsKey(oldState)){
            LogUtils.error("LiveStateUtils", "switchState, switch failed for no state in status-map");
            return false;
        }
        List<Integer> targets = transitions.get(oldState);
        // Example: from 1003, switchState(1004) succeeds and returns true, while switchState(1002)
        // fails because 1002 is not among 1003's targets.
        if(targets != null && targets.contains(newState)){
            state = newState;
            return true;
        }
        LogUtils.error("LiveStateUtils", "switchState, switch failed for default");
        return false;
    }
}
