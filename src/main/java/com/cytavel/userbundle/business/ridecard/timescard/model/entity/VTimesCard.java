/*
 * View model for one owned times card that can appear both in times-card item lists and as a
 * wallet card item; Lombok generates its accessors, and it keeps the source TimesCard alongside
 * its own display fields.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import com.cytavel.userbundle.business.wallet.home.model.entity.VWalletCardItem;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VTimesCard implements VTimesCardItem, VWalletCardItem {
    public static final int STATUS_USING = 0;//使用中
    public static final int STATUS_UN_USE = 1;//未使用
    public static final int STATUS_UN_ACTIVE = 2;//未生效
    private String guid;
    private int remainDays;//剩余天数
    private int remainTimes;//剩余次数
    private long expireDate;//过期时间
    private int status;//状态
    private TimesCard timesCard;
    private boolean havePackage;//已有包月
    private int rideFreeTime;//骑行免费时长
}
