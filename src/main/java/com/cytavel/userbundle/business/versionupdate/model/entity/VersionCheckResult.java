/*
 * Holds a parsed version-check result: whether to remind the user, the update type, the
 * gray-release flag, the minimum Android SDK level and the package's url, version, size and
 * description. Plain getters and setters let Jackson fill the object from JSON. The int constants
 * give the meanings of updateType, needRemind and updateSpecifier. GRAYNESS_UPDATE and
 * CHECK_VERSION_SUGGEST_UPDATE share the value 1 but apply to different fields, so compare each
 * field only with its own constants.
 */
package com.cytavel.userbundle.business.versionupdate.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped, so extra fields in a stored or received payload do not make
 * parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionCheckResult {

    /**
     * 当前为最新版
     */
    public static final int CHECK_VERSION_NO_UPDATE = 0;

    /**
     * 当前非最新版，建议升级
     */
    public static final int CHECK_VERSION_SUGGEST_UPDATE = 1;

    /**
     * 当前非最新版，需要强制升级
     */
    public static final int CHECK_VERSION_FORCE_UPDATE = 2;

    /**
     * 灰度升级
     */
    public static final int GRAYNESS_UPDATE = 1;

    /**
     * 不需要提醒
     */
    public static final int NO_NEED_REMIND = 0;

    /**
     * 需要提醒
     */
    public static final int YES_NEED_REMIND = 1;

    /**
     * 是否需要提醒
     * 0:无需提醒 1:需提醒
     */
    private int needRemind;

    /**
     * 升级类型
     * 0: 当前为最新版
     * 1：当前非最新版，未强制升级
     * 2：当前非最新版，需要强制升级
     */
    private int updateType;

    /**
     * 灰度升级的标志 1:灰度环境
     */
    private int updateSpecifier;

    /**
     * android 库最小版本
     */
    private int androidMinSdkVersion;

    /**
     * The package download address; GrayReleaseUtils passes it to ApkDownloadTask as the source.
     */
    private String url;

    /**
     * The version string also builds the download title and APK file name, and it is the suffix of
     * the per-version key that VersionCheckInfoUtils uses to record whether the dialog was shown.
     */
    private String version;

    private int size;

    private String desc;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public int getNeedRemind() {
        return needRemind;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getSize() {
        return size;
    }

    public int getAndroidMinSdkVersion() {
        return androidMinSdkVersion;
    }

    public int getUpdateSpecifier() {
        return updateSpecifier;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNeedRemind(int needRemind) {
        this.needRemind = needRemind;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setAndroidMinSdkVersion(int androidMinSdkVersion) {
        this.androidMinSdkVersion = androidMinSdkVersion;
    }

    public void setUpdateSpecifier(int updateSpecifier) {
        this.updateSpecifier = updateSpecifier;
    }
}
