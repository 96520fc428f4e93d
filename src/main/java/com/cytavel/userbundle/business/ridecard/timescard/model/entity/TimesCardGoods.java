/*
 * Describes one times-card product offered for sale: its own id, the card-info id it links to, how
 * many rides it grants, how many days it stays valid, and text fields for price, original price
 * and subScript.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

/**
 * 次卡商品
 */

public class TimesCardGoods implements Serializable {
    private String guid;
    private String cardInfoGuid;
    private int cardTimes;
    private int days; // 有效天数
    /**
     * Prices stay Strings, so they pass through exactly as set, with no numeric parsing or
     * rounding in this class.
     */
    private String orgPrice;
    private String subScript;
    private String price;

    public String getGuid() {
        return guid;
    }

    public String getCardInfoGuid() {
        return cardInfoGuid;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public String getSubScript() {
        return subScript;
    }

    public int getDays() {
        return days;
    }

    public int getCardTimes() {
        return cardTimes;
    }

    public String getPrice() {
        return price;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCardInfoGuid(String cardInfoGuid) {
        this.cardInfoGuid = cardInfoGuid;
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setSubScript(String subScript) {
        this.subScript = subScript;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setCardTimes(int cardTimes) {
        this.cardTimes = cardTimes;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
