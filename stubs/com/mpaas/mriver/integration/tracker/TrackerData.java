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
}
