/*
 * Extends a ride card right with a card kind, remaining uses, remaining days and an enterprise
 * icon. It is the element type of JoinCardDetail's rights list and is mapped by Jackson the same
 * way, with unknown keys ignored.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 骑行卡权益详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardRightDetail extends RideCardRight {
    /**
     * 权益卡类型 1月卡/2次卡
     */
    protected int rightCardType;

    /**
     * 权益剩余次数
     */
    protected int rightRemainTimes;

    /**
     * 权益剩余天数
     */
    protected int rightRemainDays;

    /**
     * 企业logo
     */
    protected String enterpriseIcon;


    /**
     * 联合权益
     */
    public static final int YEB_JOINT_RIGHTS = 0;

    /**
     * 月卡权益
     */
    public static final int MONTH_CARD_RIGHT = 1;

    /**
     * 次卡权益
     */
    public static final int TIMES_CARD_RIGHT = 2;

    @Override
    public String toString() {
        // Prints only the four fields declared here. None of the inherited RideCardRight fields
        // appear, because super.toString is not called.
        return "RideCardRightDetail(rightCardType=" + this.getRightCardType() + ", rightRemainTimes=" + this.getRightRemainTimes() + ", rightRemainDays=" + this.getRightRemainDays() + ", enterpriseIcon=" + this.getEnterpriseIcon() + ")";
    }

    public int getRightCardType() {
        return this.rightCardType;
    }

    public int getRightRemainTimes() {
        return this.rightRemainTimes;
    }

    public int getRightRemainDays() {
        return this.rightRemainDays;
    }

    public String getEnterpriseIcon() {
        return this.enterpriseIcon;
    }

    /**
     * Any int is accepted. A field never set from JSON reads 0, which equals YEB_JOINT_RIGHTS
     * rather than the month (1) or times (2) card value.
     */
    public void setRightCardType(int rightCardType) {
        this.rightCardType = rightCardType;
    }

    public void setRightRemainTimes(int rightRemainTimes) {
        this.rightRemainTimes = rightRemainTimes;
    }

    public void setRightRemainDays(int rightRemainDays) {
        this.rightRemainDays = rightRemainDays;
    }

    public void setEnterpriseIcon(String enterpriseIcon) {
        this.enterpriseIcon = enterpriseIcon;
    }
}
