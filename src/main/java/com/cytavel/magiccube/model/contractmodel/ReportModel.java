package com.cytavel.magiccube.model.contractmodel;

/**
 * Tracking fields of a click or exposure report; each value may be a template string.
 */
public class ReportModel {

    private String buttonName;

    private String cid;

    private String pid;

    private String mid;

    private String ctid;

    private String eid;

    private String exposureTimes;

    private Object busInfo;

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getCtid() {
        return ctid;
    }

    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getExposureTimes() {
        return exposureTimes;
    }

    public void setExposureTimes(String exposureTimes) {
        this.exposureTimes = exposureTimes;
    }

    public Object getBusInfo() {
        return busInfo;
    }

    public void setBusInfo(Object busInfo) {
        this.busInfo = busInfo;
    }
}
