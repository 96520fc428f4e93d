// Stand-in for com.alipay.mobile.common.logging.api.monitor.Performance of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api.monitor;

import java.util.HashMap;
import java.util.Map;

/** A performance log record: its sub type, three parameters and extra parameters. */
public class Performance {
    private String mSubType;
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private final Map<String, String> mExtParams = new HashMap<>();

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String subType) {
        mSubType = subType;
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

    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    public void addExtParam(String key, String value) {
        mExtParams.put(key, value);
    }

    @Override
    public String toString() {
        return "Performance{" + mSubType + ", " + mParam1 + ", " + mParam2 + ", " + mParam3 + ", " + mExtParams + "}";
    }
}
