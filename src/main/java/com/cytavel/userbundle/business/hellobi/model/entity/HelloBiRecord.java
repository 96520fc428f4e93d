/*
 * One points transaction: when it happened, a text description, a signed score, an id and a status
 * code. getTime returns occurDate, which the presenter uses as the paging reference for the next
 * request.
 */
package com.cytavel.userbundle.business.hellobi.model.entity;

import com.cytavel.bundlelibrary.cacheloader.Timestamped;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelloBiRecord implements Timestamped {
    /**
     * Status codes are strings, so compare pointStatus with equals; any other value is kept
     * unchanged.
     */
    public static final String HLB_STATUS_NO_RECEIVED = "1";//未领取
    public static final String HLB_STATUS_RECEIVED = "0";//已到账
    public static final String HLB_STATUS_OVER_TIME = "2";//已过期

    private long occurDate;
    private String recordTypeDesc;
    /**
     * Carries its own sign; the adapter shows a negative value with the deduction text.
     */
    private int score;
    private String pointId;
    private String pointStatus;

    @Override
    public long getTime() {
        return occurDate;
    }

    public void setOccurDate(long occurDate) {
        this.occurDate = occurDate;
    }

    public void setRecordTypeDesc(String recordTypeDesc) {
        this.recordTypeDesc = recordTypeDesc;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointStatus(String pointStatus) {
        this.pointStatus = pointStatus;
    }

    public long getOccurDate() {
        return occurDate;
    }

    public String getRecordTypeDesc() {
        return recordTypeDesc;
    }

    public int getScore() {
        return score;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointStatus() {
        return pointStatus;
    }
}
