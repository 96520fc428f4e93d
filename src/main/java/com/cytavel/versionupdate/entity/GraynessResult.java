package com.cytavel.versionupdate.entity;

import java.io.Serializable;

/**
 * 灰度具体信息: the grayness test the user is in.
 */
public class GraynessResult implements Serializable {

    private String testId;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    @Override
    public String toString() {
        return "GraynessResult{" +
                "testId='" + testId + '\'' +
                '}';
    }
}
