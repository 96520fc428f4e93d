/*
 * Carries the times-card products on offer together with a buyStatus code and two description
 * strings, one general and one for when no package is available.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 次卡商品相关信息
 */

public class TimesCardGoodsData implements Serializable {
    /**
     * 可以购买
     */
    public static final int BUY_STATUS_CAN_BUY = 0;

    /**
     * 需要收押金
     */
    public static final int BUY_STATUS_NEED_DEPOSIT = 1;

    /**
     * 已经拥有月卡
     */
    public static final int BUY_STATUS_HAVE_MONTH_CARD = 2;

    /**
     * 已有次卡
     */
    public static final int BUY_STATUS_HAVE_TIMES_CARD = 3;

    private List<TimesCardGoods> packages;
    /**
     * Meant to hold one of the four BUY_STATUS values; only BUY_STATUS_CAN_BUY (0) allows a
     * purchase, while the other three name why buying is blocked. The setter itself accepts any
     * int.
     */
    private int buyStatus;
    private String cardDesc;
    private String noAvaPackageDesc;

    public List<TimesCardGoods> getPackages() {
        return packages;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public String getNoAvaPackageDesc() {
        return noAvaPackageDesc;
    }

    public void setPackages(List<TimesCardGoods> packages) {
        this.packages = packages;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public void setNoAvaPackageDesc(String noAvaPackageDesc) {
        this.noAvaPackageDesc = noAvaPackageDesc;
    }
}
