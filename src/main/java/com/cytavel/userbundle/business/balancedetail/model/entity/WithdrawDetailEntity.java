/*
 * JSON model of the withdrawal detail: payout account data, amounts as strings, a rule link, audit
 * data, a count, an optional tips block and certificate details. Some setters return the entity
 * for chaining and others return nothing. subCode and subMessage are public fields with no
 * accessors.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawDetailEntity implements Serializable {
    private String aliPayAccount;
    private String aliPayAccountId;
    private String aliPayName;
    /**
     * Amounts are kept as strings; any parsing or number format check is left to callers.
     */
    private String settleAmount;
    private String ruleUrl;
    private String giveAmount;
    private String maxAmount;
    private String auditURL;
    private String auditInfo;
    /**
     * Defaults to 0 when not set.
     */
    private int times;
    private Tips tips;


    /**
     * Same names as the fields of CheckAuthenticationEntity.
     */
    private String certificateType;
    private String firstSixOfIdCard;

    /**
     * Defaults to false when not set.
     */
    private boolean checkNeedCollectUserInfo;


    /**
     * Code values declared for subCode; nothing in this class compares subCode against them.
     */
    public static final String SUB_625 = "625";
    public static final String SUB_626 = "626";
    /**
     * Public and without getters or setters, so callers read and write it directly.
     */
    public String subCode;
    public String subMessage;



    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getFirstSixOfIdCard() {
        return firstSixOfIdCard;
    }

    public void setFirstSixOfIdCard(String firstSixOfIdCard) {
        this.firstSixOfIdCard = firstSixOfIdCard;
    }

    public boolean isCheckNeedCollectUserInfo() {
        return checkNeedCollectUserInfo;
    }

    public void setCheckNeedCollectUserInfo(boolean checkNeedCollectUserInfo) {
        this.checkNeedCollectUserInfo = checkNeedCollectUserInfo;
    }



    public String getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public String getAliPayAccount() {
        return aliPayAccount;
    }

    /**
     * Returns this so calls can be chained; the certificate, settle amount, collect flag and tips
     * setters return void instead.
     */
    public WithdrawDetailEntity setAliPayAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
        return this;
    }

    public String getAliPayAccountId() {
        return aliPayAccountId;
    }

    public WithdrawDetailEntity setAliPayAccountId(String aliPayAccountId) {
        this.aliPayAccountId = aliPayAccountId;
        return this;
    }

    public String getAliPayName() {
        return aliPayName;
    }

    public WithdrawDetailEntity setAliPayName(String aliPayName) {
        this.aliPayName = aliPayName;
        return this;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public WithdrawDetailEntity setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
        return this;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public WithdrawDetailEntity setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
        return this;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public WithdrawDetailEntity setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
        return this;
    }

    public int getTimes() {
        return times;
    }

    public WithdrawDetailEntity setTimes(int times) {
        this.times = times;
        return this;
    }

    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    /**
     * A non-static inner class, so each Tips holds a reference to its enclosing entity and is
     * serialized along with it.
     */
    public class Tips implements Serializable {

        private String message;
        private String action;
        private String actionColor;
        /**
         * The link that goes with action; actionColor is kept as a string, with no format check
         * here.
         */
        private String actionUrl;


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getActionColor() {
            return actionColor;
        }

        public void setActionColor(String actionColor) {
            this.actionColor = actionColor;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }


    }
}
