// Stand-in for com.alibaba.ariver.tracedebug.bean.DeviceInfo of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.bean;

import android.os.Build;

/** What the trace debug site is told about the device, the client and the app. */
public class DeviceInfo {
    public String deviceModel = Build.MODEL;
    public String osVersion = Build.VERSION.RELEASE;
    public String appId;
    public String appName;
    public String appVersion;
    public String appHome;
    public String packageSize;
    public long startTime;
    public long baseTime;
    public int configPageNum;
    public String devNetworkType;
    public String appxVersion;
    public String clientName;
    public String clientVersion;

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public void setAppId(String v) { appId = v; }
    public void setAppName(String v) { appName = v; }
    public void setAppVersion(String v) { appVersion = v; }
    public void setAppHome(String v) { appHome = v; }
    public void setPackageSize(String v) { packageSize = v; }
    public void setStartTime(long v) { startTime = v; }
    public void setBaseTime(long v) { baseTime = v; }
    public void setConfigPageNum(int v) { configPageNum = v; }
    public void setDevNetworkType(String v) { devNetworkType = v; }
    public void setAppxVersion(String v) { appxVersion = v; }
    public void setClientName(String v) { clientName = v; }
    public void setClientVersion(String v) { clientVersion = v; }

    @Override
    public String toString() {
        return "DeviceInfo{" + deviceModel + "," + osVersion + "," + appId + "," + appName + "," + appVersion + "," + clientName + "," + clientVersion + "}";
    }
}
