/*
 * Holds one ride card history entry as a Jackson-mapped bean with plain getters and setters;
 * unknown JSON fields are skipped instead of failing deserialization. Its time comes from a single
 * field, getTimeValue, which is returned both by getTime for the Timestamped interface and by the
 * getGetTimeValue bean property, so the two views always agree.
 */
package com.cytavel.userbundle.business.ridecard.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.Timestamped;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardHistory implements Timestamped {
    /**
     * Codes for eventType. Nothing in this class checks eventType against them, so any int read
     * from the JSON is kept as it is.
     */
    public final static int EVENTYPE_CARD_FREE = 1;
    public final static int EVENTYPE_CARD_INVALID = 2;
    public final static int EVENTYPE_CARD_BUY = 3;
    public final static int EVENTYPE_CARD_AWARD = 4;
    public final static int EVENTYPE_CARD_AWARD_SYS = 5;//系统赠送
    public final static int EVENTYPE_CARD_DELETED = 21;//取消包月卡

    /**
     * Backs both getTime and getGetTimeValue; setGetTimeValue is the only way to change it.
     */
    private long getTimeValue;
    private String eventDesc;
    private int eventType;
    private int addDays;
    private String expireDateStr;
    /**
     * Stays null when the JSON omits it, and getRightDesc hands out this same list rather than a
     * copy.
     */
    private List<String> rightDesc;

    /**
     * Satisfies Timestamped by reusing getTimeValue, so the entry has no separate time field.
     */
    @Override
    public long getTime() {
        return getTimeValue;
    }

    public int getAddDays() {
        return addDays;
    }

    public int getEventType() {
        return eventType;
    }

    public String getExpireDateStr() {
        return expireDateStr;
    }

    public long getGetTimeValue() {
        return getTimeValue;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public List<String> getRightDesc() {
        return rightDesc;
    }

    public void setAddDays(int addDays) {
        this.addDays = addDays;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExpireDateStr(String expireDateStr) {
        this.expireDateStr = expireDateStr;
    }

    public void setGetTimeValue(long getTimeValue) {
        this.getTimeValue = getTimeValue;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setRightDesc(List<String> rightDesc) {
        this.rightDesc = rightDesc;
    }
}
