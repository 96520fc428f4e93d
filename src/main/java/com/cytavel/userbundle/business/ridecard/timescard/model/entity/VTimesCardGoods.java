/*
 * Lombok bean that fits the same times-card item lists as VTimesCard and keeps a TimesCardGoods
 * reference next to its own fields.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * View 层次卡商品数据
 */
@Getter
@Setter
public class VTimesCardGoods implements VTimesCardItem, Serializable {
    private String guid;
    private String cardInfoGuid;
    private int times;
    private int days;
    private String subScript;
    private String price;
    private String orgPrice;
    private TimesCardGoods timesCardGoods;
}
