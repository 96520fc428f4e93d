// Stand-in for com.antfin.cube.platform.common.CKPerformance of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.common;

/** One Cube timing: its app and page instance, how long it took and when it ended (elapsed-realtime ms). */
public class CKPerformance {
    private final String mAppInstanceId;
    private final String mPageInstanceId;
    private final long mTimeCost;
    private final long mLastTimeMillion;

    public CKPerformance(String appInstanceId, String pageInstanceId, long timeCost, long lastTimeMillion) {
        mAppInstanceId = appInstanceId;
        mPageInstanceId = pageInstanceId;
        mTimeCost = timeCost;
        mLastTimeMillion = lastTimeMillion;
    }

    public String getAppInstanceId() {
        return mAppInstanceId;
    }

    public String getPageInstanceId() {
        return mPageInstanceId;
    }

    public long getTimeCost() {
        return mTimeCost;
    }

    public long getLastTimeMillion() {
        return mLastTimeMillion;
    }
}
