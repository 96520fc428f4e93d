/*
 * Carries a ride card's state as received from JSON: whether it can be bought, its status and
 * purchase channel, remaining days, expiry, list of rights, display texts and flags. The fields
 * are protected, so Jackson reads and writes them through the public getters and setters and skips
 * unknown properties. The int fields cardStatus and platform are compared against the STATUS_CARD_
 * and TYPE_PLATFORM_ constants declared here. Nothing in this class checks that a received value
 * is one of them. Serializable lets the whole object, including its rights list, be written out as
 * one unit.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 骑行卡信息实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardInfo implements Serializable {
    /**
     * 是否可以购买
     */
    protected boolean canBuy;

    /**
     * 卡状态[0:未开通,1:有效(卡没到期),2:冻结,3:在使用,4:未使用]
     */
    protected int cardStatus;

    /**
     * 购卡途径[0:默认,1:支付宝开通,2:app开通]
     */
    protected int platform;

    /**
     * 购卡剩余使用天数
     */
    protected long remainDays;


    /**
     * 卡权益
     */
    protected List<RideCardRight> cardRights;


    /**
     * 免费骑行时长
     */
    protected int rideFreeTime;


    /**
     * 卡名
     */
    protected String cardName;

    /**
     * 卡到期时间戳
     */
    protected long expireDate;

    /**
     * 权益内容标题
     */
    protected String cardTitle;


    /**
     * 权益内容描述
     */
    protected String cardDesc;


    /**
     * 套餐状态
     */
    protected int packageStatus;


    /**
     * 是否显示过期提醒
     */
    protected boolean showExpireRemind;


    /**
     * 如果退押金过期时间
     */
    protected int expireDateIfRefundDeposit;

    /**
     * 是否可以邀请好友
     */
    protected boolean canInvite;


    /**
     * 购买骑行卡的渠道：默认
     */
    public static final int TYPE_PLATFORM_DEFAULT = 0;
    /**
     * Platform value 1: the card was opened through Alipay.
     */
    public static final int TYPE_PLATFORM_ALI = 1;
    /**
     * Platform value 2: the card was opened in the app.
     */
    public static final int TYPE_PLATFORM_APP = 2;

    /**
     * 骑行卡的状态 未开通
     */
    public static final int STATUS_CARD_NOALLOW = 0;

    /**
     * 骑行卡的状态 有效期内
     */
    public static final int STATUS_CARD_PASS = 1;

    /**
     * 骑行卡的状态 冻结状态
     */
    public static final int STATUS_CARD_FREEZE = 2;

    /**
     * 骑行卡的状态 在使用
     */
    public static final int STATUS_CARD_USE = 3;

    /**
     * 骑行卡的状态 未使用
     */
    public static final int STATUS_CARD_UN_USE = 4;

    @Override
    public String toString() {
        // Includes every field. The rights list is rendered through each RideCardRight's own
        // toString.
        return "RideCardInfo(canBuy=" + this.isCanBuy() + ", cardStatus=" + this.getCardStatus() + ", platform=" + this.getPlatform() + ", remainDays=" + this.getRemainDays() + ", cardRights=" + this.getCardRights() + ", rideFreeTime=" + this.getRideFreeTime() + ", cardName=" + this.getCardName() + ", expireDate=" + this.getExpireDate() + ", cardTitle=" + this.getCardTitle() + ", cardDesc=" + this.getCardDesc() + ", packageStatus=" + this.getPackageStatus() + ", showExpireRemind=" + this.isShowExpireRemind() + ", expireDateIfRefundDeposit=" + this.getExpireDateIfRefundDeposit() + ", canInvite=" + this.isCanInvite() + ")";
    }

    /**
     * For a boolean field, Jackson takes the property name from the is-prefixed getter, so this
     * maps to the JSON key canBuy.
     */
    public boolean isCanBuy() {
        return this.canBuy;
    }

    public int getCardStatus() {
        return this.cardStatus;
    }

    public int getPlatform() {
        return this.platform;
    }

    public long getRemainDays() {
        return this.remainDays;
    }

    public List<RideCardRight> getCardRights() {
        return this.cardRights;
    }

    public int getRideFreeTime() {
        return this.rideFreeTime;
    }

    public String getCardName() {
        return this.cardName;
    }

    public long getExpireDate() {
        return this.expireDate;
    }

    public String getCardTitle() {
        return this.cardTitle;
    }

    public String getCardDesc() {
        return this.cardDesc;
    }

    public int getPackageStatus() {
        return this.packageStatus;
    }

    public boolean isShowExpireRemind() {
        return this.showExpireRemind;
    }

    public int getExpireDateIfRefundDeposit() {
        return this.expireDateIfRefundDeposit;
    }

    public boolean isCanInvite() {
        return this.canInvite;
    }

    /**
     * Jackson fills the protected fields through these setters. Renaming or removing one silently
     * drops that JSON property, because unknown keys are ignored rather than reported.
     */
    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    /**
     * Any int is accepted. A value outside 0 to 4 matches none of the STATUS_CARD_ constants.
     */
    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    /**
     * Any int is accepted. A value other than 0, 1 or 2 matches no TYPE_PLATFORM_ constant.
     */
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setRemainDays(long remainDays) {
        this.remainDays = remainDays;
    }

    /**
     * The list is stored as given, so null stays null and the caller and this object share one
     * list instance.
     */
    public void setCardRights(List<RideCardRight> cardRights) {
        this.cardRights = cardRights;
    }

    public void setRideFreeTime(int rideFreeTime) {
        this.rideFreeTime = rideFreeTime;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public void setPackageStatus(int packageStatus) {
        this.packageStatus = packageStatus;
    }

    public void setShowExpireRemind(boolean showExpireRemind) {
        this.showExpireRemind = showExpireRemind;
    }

    public void setExpireDateIfRefundDeposit(int expireDateIfRefundDeposit) {
        this.expireDateIfRefundDeposit = expireDateIfRefundDeposit;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }
}
