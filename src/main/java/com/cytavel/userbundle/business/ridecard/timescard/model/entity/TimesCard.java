/*
 * Serializable bean for one times card: its id, remaining uses, expiry, start time and a status
 * code whose named values are the three STATUS constants.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

public class TimesCard implements Serializable {
    public static final int STATUS_USING = 0;//使用中
    public static final int STATUS_UN_USE = 1;//未使用
    public static final int STATUS_UN_ACTIVE = 2;//未生效


    private String guid;
    private int remainTimes;//剩余次数
    /**
     * Kept as a raw long with no conversion here, so every reader and writer must agree on its
     * unit.
     */
    private long expireDate;//过期时间
    /**
     * Nothing checks this against the STATUS constants; any int is stored as given.
     */
    private int status;//状态
    private long startTime;//开始时间

    public String getGuid() {
        return guid;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }


    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
