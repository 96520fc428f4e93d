package com.cytavel.versionupdate.entity;

import java.io.Serializable;

/**
 * 灰度具体信息: the grayness test the user is in, and the test build offered to it (download url,
 * version, description).
 */
public class GraynessResult implements Serializable {

    private String testId;
    private String url;
    private String version;
    private String desc;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "GraynessResult{" +
                "testId='" + testId + '\'' +
                '}';
    }
}
