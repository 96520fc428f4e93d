/*
 * Holds one renewal option as a plain data bean; Jackson skips unknown JSON properties when
 * filling it, and Lombok generates every getter and setter.
 */
package com.cytavel.userbundle.business.ridecard.renewals.model.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
public class RenewalInfo implements Serializable {
    public static final int TYPE_ONE = 0;
    public static final int VIEW_TWO = 1;
    private int type;
    private int SurplusFreeDepDay;//免押剩余天数
    /**
     * Lombok drops the is prefix for this boolean, so its accessors are isCheck() and setCheck().
     */
    private boolean isCheck;
    private int feeCardRideCardDays;//购买骑行卡获取免押天数
    private double freeCardMarketPrice;
    private double freeCardPrice;
    private boolean recommend;
    private String freeCardPkgId;
}
