/*
 * Holds one times card history entry as a Jackson-mapped bean, mirroring RideCardHistory but
 * adding addTimes alongside addDays. getTime, required by Timestamped, returns the getTimeValue
 * field, which is the same value getGetTimeValue exposes.
 */
package com.cytavel.userbundle.business.ridecard.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.Timestamped;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimesCardHistory implements Timestamped {

    private int addDays;
    private String eventDesc;
    private int eventType;
    /**
     * Backs both getTime and getGetTimeValue.
     */
    private long getTimeValue;
    /**
     * Defaults to 0 when the JSON omits it, as addDays does.
     */
    private int addTimes;
    /**
     * 取消包次卡eventType
     */
    public static final int CARD_DELETED = 35;

    /**
     * Supplies the Timestamped time from getTimeValue.
     */
    @Override
    public long getTime() {
        return getTimeValue;
    }

    public int getAddDays() {
        return addDays;
    }

    public int getAddTimes() {
        return addTimes;
    }

    public long getGetTimeValue() {
        return getTimeValue;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public int getEventType() {
        return eventType;
    }

    public void setAddDays(int addDays) {
        this.addDays = addDays;
    }

    public void setAddTimes(int addTimes) {
        this.addTimes = addTimes;
    }

    public void setGetTimeValue(long getTimeValue) {
        this.getTimeValue = getTimeValue;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
