// Stand-in for com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig of the mPaaS beehive component library, which no registry serves.
package com.alipay.mobile.beehive.contentsec.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Settings of the video frame check: where it runs (white lists, local files), how often
 * (intervals, CPU ceiling), and what it reports (label, confidence, report count). parseConfig
 * takes the keys a JSON config names and keeps the rest.
 */
public class VideoPornDetectConfig {
    public boolean enableNative = false;
    public boolean enableLocal = false;
    public boolean enableReport = true;
    public String appIdWhiteList = "";
    public String protocolWhiteList = "http;https";
    public String domainWhiteList = "";
    public String detectLabel = "porn";
    public float confidenceThreshold = 0.8f;
    public int maxReportTimes = 3;
    public long minTaskInterval = 10 * 1000;
    public long maxTaskInterval = 60 * 1000;
    public int maxCpuPercent = 60;
    public String modelCloudKey = "";

    public void parseConfig(String config) {
        JSONObject o = JSON.parseObject(config);
        if (o == null) {
            return;
        }
        enableNative = o.containsKey("enableNative") ? o.getBooleanValue("enableNative") : enableNative;
        enableLocal = o.containsKey("enableLocal") ? o.getBooleanValue("enableLocal") : enableLocal;
        enableReport = o.containsKey("enableReport") ? o.getBooleanValue("enableReport") : enableReport;
        appIdWhiteList = o.containsKey("appIdWhiteList") ? o.getString("appIdWhiteList") : appIdWhiteList;
        protocolWhiteList = o.containsKey("protocolWhiteList") ? o.getString("protocolWhiteList") : protocolWhiteList;
        domainWhiteList = o.containsKey("domainWhiteList") ? o.getString("domainWhiteList") : domainWhiteList;
        detectLabel = o.containsKey("detectLabel") ? o.getString("detectLabel") : detectLabel;
        confidenceThreshold = o.containsKey("confidenceThreshold") ? o.getFloatValue("confidenceThreshold") : confidenceThreshold;
        maxReportTimes = o.containsKey("maxReportTimes") ? o.getIntValue("maxReportTimes") : maxReportTimes;
        minTaskInterval = o.containsKey("minTaskInterval") ? o.getLongValue("minTaskInterval") : minTaskInterval;
        maxTaskInterval = o.containsKey("maxTaskInterval") ? o.getLongValue("maxTaskInterval") : maxTaskInterval;
        maxCpuPercent = o.containsKey("maxCpuPercent") ? o.getIntValue("maxCpuPercent") : maxCpuPercent;
        modelCloudKey = o.containsKey("modelCloudKey") ? o.getString("modelCloudKey") : modelCloudKey;
    }

    @Override
    public String toString() {
        return "VideoPornDetectConfig{native=" + enableNative + ", local=" + enableLocal + ", label=" + detectLabel
                + ", threshold=" + confidenceThreshold + ", interval=" + minTaskInterval + ".." + maxTaskInterval + "}";
    }
}
