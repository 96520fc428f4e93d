/*
 * Groups the user's times cards with whether another can be bought, the package status and the
 * free ride time, as one serializable unit.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;
import java.util.List;

public class TimesCardData implements Serializable {
    /**
     * Stores the list reference it is given without copying, so changes made through either
     * reference are shared; it stays null until set.
     */
    private List<TimesCard> list;
    private boolean canBuy;//是否能够购买
    private int packageStatus;//次卡套餐状态
    private int rideFreeTime;//骑行免费时长

    public List<TimesCard> getList() {
        return list;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public int getPackageStatus() {
        return packageStatus;
    }

    public int getRideFreeTime() {
        return rideFreeTime;
    }


    public void setList(List<TimesCard> list) {
        this.list = list;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public void setPackageStatus(int packageStatus) {
        this.packageStatus = packageStatus;
    }

    public void setRideFreeTime(int rideFreeTime) {
        this.rideFreeTime = rideFreeTime;
    }
}
