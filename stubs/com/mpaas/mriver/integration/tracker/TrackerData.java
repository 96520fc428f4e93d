// Stand-in for com.mpaas.mriver.integration.tracker.TrackerData of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.tracker;

import java.util.Map;

/** One record for the container's tracker: its type, seed id and parameters. */
public class TrackerData {
    private String mType;
    private String mSeedId;
    private Map<String, String> mParam4;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getSeedId() {
        return mSeedId;
    }

    public void setSeedId(String seedId) {
        mSeedId = seedId;
    }

    public Map<String, String> getParam4() {
        return mParam4;
    }

    public void setParam4(Map<String, String> param4) {
        mParam4 = param4;
    }

    private int mLogLevel;
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String mActionId;
    private String mSpmId;
    private String mBizType;

    public int getLogLevel() { return mLogLevel; }
    public void setLogLevel(int logLevel) { mLogLevel = logLevel; }
    public String getParam1() { return mParam1; }
    public void setParam1(String param1) { mParam1 = param1; }
    public String getParam2() { return mParam2; }
    public void setParam2(String param2) { mParam2 = param2; }
    public String getParam3() { return mParam3; }
    public void setParam3(String param3) { mParam3 = param3; }
    public String getActionId() { return mActionId; }
    public void setActionId(String actionId) { mActionId = actionId; }
    public String getSpmId() { return mSpmId; }
    public void setSpmId(String spmId) { mSpmId = spmId; }
    public String getBizType() { return mBizType; }
    public void setBizType(String bizType) { mBizType = bizType; }
}
