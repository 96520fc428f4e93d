/*
 * Holds one update check result as a Serializable bean with plain getters and setters. Two derived
 * checks read the stored state: isForce looks only at updateType, and isHasUpdate also counts a
 * present gray-release result as an update.
 */
package com.cytavel.versionupdate.entity;

import java.io.Serializable;

/**
 * 公用版本更新基础信息
 */

public class UpdateInfo implements Serializable {

    private String url;
    private String appVersion;
    private String desc;
    private int needRemind;
    /**
     * Read by isForce and isHasUpdate; zero or below means no update unless a gray result is set.
     */
    private int updateType;
    private String size;
    private String androidMinSdkVersion;
    /** 灰度部分 */
    private Boolean grayInProgress; //是否在灰度过程中
    /**
     * If this is non-null, serializing the object requires GraynessResult to be Serializable too.
     */
    private GraynessResult graynessResult; //灰度具体信息

    public GraynessResult getGraynessResult() {
        return graynessResult;
    }

    public void setGraynessResult(GraynessResult graynessResult) {
        this.graynessResult = graynessResult;
    }

    public Boolean getGrayInProgress() {
        return grayInProgress;
    }

    public void setGrayInProgress(Boolean grayInProgress) {
        this.grayInProgress = grayInProgress;
    }

    public boolean isForce() {
        // Only the value 2 counts as forced; for example, updateType 1 is an update but not a
        // forced one.
        return updateType == 2;
    }

    public boolean isHasUpdate() {
        // For example, updateType 0 with a non-null graynessResult still reports an update.
        return updateType > 0 || graynessResult != null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNeedRemind() {
        return needRemind;
    }

    public void setNeedRemind(int needRemind) {
        this.needRemind = needRemind;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAndroidMinSdkVersion() {
        return androidMinSdkVersion;
    }

    public void setAndroidMinSdkVersion(String androidMinSdkVersion) {
        this.androidMinSdkVersion = androidMinSdkVersion;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and graynessResult is printed through its own toString.
        return "UpdateInfo{" +
                "url='" + url + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", desc='" + desc + '\'' +
                ", needRemind=" + needRemind +
                ", updateType=" + updateType +
                ", size='" + size + '\'' +
                ", androidMinSdkVersion='" + androidMinSdkVersion + '\'' +
                ", grayInProgress=" + grayInProgress +
                ", graynessResult=" + graynessResult +
                '}';
    }
}
