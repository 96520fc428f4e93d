/*
 * Base model for a pre-order. The constants give the kinds of purchase, and the public fields
 * carry the chosen type together with an action and two area codes for a concrete subclass.
 */
package com.cytavel.userbundle.pay.model.entity;

public abstract class PreOrder {
    /**
     * 押金
     */
    public static final int TYPE_PREORDER_DEPOSIT = 0;

    /**
     * 余额
     */
    public static final int TYPE_PREORDER_BALANCE = 1;

    /**
     * VIP费用
     */
    public static final int TYPE_PREORDER_VIP = 10;
    /**
     * 骑行卡
     */
    public static final int TYPE_PREORDER_RIDECARD = 20;
    /**
     * 免押金
     */
    public static final int TYPE_PREORDER_FREECARD = 24;
    /**
     * 门票
     */
    public static final int TYPE_PREORDER_TICKETINFO = 30;
    /**
     * 次数卡
     */
    public static final int TYPE_PREORDER_TIMES_CARD = 35;

    /**
     * eb月卡
     */
    public static final int TYPE_PREORDER_EB_MONTH_CARD = 220;

    public static final int TYPE_PREORDER_APP_CARD = 405;

    /**
     * Holds one of the TYPE_PREORDER_ values; nothing here checks that the value is one of them.
     */
    public int type;
    public String action;
    public String adCode;
    public String cityCode;
}
