/*
 * Turns the QoS level reported by AlipayQosService into either a letter grade for the DTN network
 * state or a NetworkQos value. Each call queries the service again; nothing is cached.
 */
package com.alipay.mobile.beehive.video.utils;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.transport.monitor.networkqos.AlipayQosService;

public class DTNNetworkTools {
    private static final String TAG = "DTNNetworkTools";

    public enum NetworkQos {
        Good,
        Ok,
        Middle,
        Bad
    }

    /**
     * Levels 1, 2 and 3 give "A", "B" and "C"; every other value, including 4 and 0, gives "D".
     */
    public static String getDtnNetState() {
        int qosLevel = AlipayQosService.getInstance().getQosLevel();
        String dtnNetState = "D";
        switch (qosLevel) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            default:
                return dtnNetState;
        }
    }

    /**
     * Level 4 is the only one mapped to Bad, and unknown levels fall back to Middle rather than
     * the initial Ok; the time taken by the QoS query is logged in milliseconds.
     */
    public static NetworkQos getCurrentQos() {
        long start = System.currentTimeMillis();
        int qosLevel = AlipayQosService.getInstance().getQosLevel();
        NetworkQos qos = NetworkQos.Ok;
        switch (qosLevel) {
            case 1:
                qos = NetworkQos.Good;
                break;
            case 2:
                qos = NetworkQos.Ok;
                break;
            case 3:
                qos = NetworkQos.Middle;
                break;
            case 4:
                qos = NetworkQos.Bad;
                break;
            default:
                qos = NetworkQos.Middle;
                break;
        }
        long cost = System.currentTimeMillis() - start;
        LogUtils.debug(TAG, "getCurrentQos, Qos=" + qos +", cost=" + cost + " ms");
        return qos;
    }

}
