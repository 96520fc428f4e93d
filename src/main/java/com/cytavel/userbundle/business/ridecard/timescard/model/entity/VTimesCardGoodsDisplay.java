package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

/**
 * What the times card view shows of a card on sale: how many rides it holds and for how many days.
 */
public class VTimesCardGoodsDisplay implements Serializable {
    private int times;
    private int days;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
