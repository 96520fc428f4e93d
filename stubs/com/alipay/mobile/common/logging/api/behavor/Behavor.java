// Stand-in for com.alipay.mobile.common.logging.api.behavor.Behavor of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api.behavor;

import java.util.HashMap;
import java.util.Map;

/** A behaviour log record: its seed id, three parameters and extra parameters. */
public class Behavor {
    private String mSeedID;
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String mBehaviourPro;
    private int mLoggerLevel;
    private final Map<String, String> mExtParams = new HashMap<>();

    public String getSeedID() {
        return mSeedID;
    }

    public void setSeedID(String seedID) {
        mSeedID = seedID;
    }

    public String getParam1() {
        return mParam1;
    }

    public void setParam1(String param1) {
        mParam1 = param1;
    }

    public String getParam2() {
        return mParam2;
    }

    public void setParam2(String param2) {
        mParam2 = param2;
    }

    public String getParam3() {
        return mParam3;
    }

    public void setParam3(String param3) {
        mParam3 = param3;
    }

    public String getBehaviourPro() {
        return mBehaviourPro;
    }

    public void setBehaviourPro(String behaviourPro) {
        mBehaviourPro = behaviourPro;
    }

    public int getLoggerLevel() {
        return mLoggerLevel;
    }

    public void setLoggerLevel(int loggerLevel) {
        mLoggerLevel = loggerLevel;
    }

    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    public void addExtParam(String key, String value) {
        mExtParams.put(key, value);
    }

    @Override
    public String toString() {
        return "Behavor{" + mSeedID + ", " + mParam1 + ", " + mParam2 + ", " + mParam3 + ", " + mExtParams + "}";
    }
}
