package com.cytavel.devicefingerprint.entity;

/**
 * A device fingerprint and when it was made (milliseconds).
 */
public class Fingerprint {
    private String fingerprint;
    private long createTime;

    public Fingerprint() {
    }

    public Fingerprint(String fingerprint, long createTime) {
        this.fingerprint = fingerprint;
        this.createTime = createTime;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
