/*
 * Holds one payment log event: payment method, an int status, category, ad source, a double
 * amount, a user id and one flag pair, mapped by Jackson with unknown JSON properties skipped. The
 * five-argument constructor fills the core payment fields, and andAdSource and addFlag add the
 * optional ones in a chain. equals and hashCode cover all eight declared fields: they compare the
 * two primitives by value and the strings with null matching only null.
 */
package com.cytavel.bundlelibrary.ubt;

import com.cytavel.corebundle.ubt.LogEvents;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @Description 用户支付的日志事件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentLogEvent extends LogEvents {
    private String payWay;
    /**
     * There is no marker for an unset primitive: payStatus defaults to 0 and payAmount to 0.0, so
     * an event whose status was never set looks the same as one set to 0.
     */
    private int payStatus;
    private String categoryId;
    private String adSource;
    private double payAmount;
    private String userGuid;
    //扩展备用参数
    private String flagType;
    private String flagValue;

    public PaymentLogEvent() {
    }

    /**
     * Leaves adSource and the flag pair null; add them afterwards with the chaining helpers.
     */
    public PaymentLogEvent(String payWay, int payStatus,
                           String categoryId, double payAmount, String userGuid) {
        this.payWay = payWay;
        this.payStatus = payStatus;
        this.categoryId = categoryId;
        this.payAmount = payAmount;
        this.userGuid = userGuid;
    }

    public PaymentLogEvent andAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    /**
     * Overwrites both flag fields at once and returns this, so the event holds only one flag pair.
     */
    public PaymentLogEvent addFlag(String flagType, String flagValue) {
        this.flagType = flagType;
        this.flagValue = flagValue;
        return this;
    }


    @Override
    public String toString() {
        // payAmount prints with Double's default text form, so an amount of 10 appears as 10.0.
        return "PaymentLogEvent(payWay=" + this.getPayWay() + ", payStatus=" + this.getPayStatus() + ", categoryId=" + this.getCategoryId() + ", adSource=" + this.getAdSource() + ", payAmount=" + this.getPayAmount() + ", userGuid=" + this.getUserGuid() + ", flagType=" + this.getFlagType() + ", flagValue=" + this.getFlagValue() + ")";
    }

    /**
     * Works like the hook in PageViewLogEvent: a subclass can override it to refuse equality with
     * plain PaymentLogEvent instances in both directions.
     */
    public boolean canEqual(Object other) {
        return other instanceof PaymentLogEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PaymentLogEvent)) return false;
        final PaymentLogEvent other = (PaymentLogEvent) o;
        if (!other.canEqual(this)) return false;
        final Object this$payWay = this.getPayWay();
        final Object other$payWay = other.getPayWay();
        if (this$payWay == null ? other$payWay != null : !this$payWay.equals(other$payWay)) return false;
        // The int status is compared by value, so two events with the same strings but statuses 1
        // and 2 differ.
        if (this.getPayStatus() != other.getPayStatus()) return false;
        final Object this$categoryId = this.getCategoryId();
        final Object other$categoryId = other.getCategoryId();
        if (this$categoryId == null ? other$categoryId != null : !this$categoryId.equals(other$categoryId))
            return false;
        final Object this$adSource = this.getAdSource();
        final Object other$adSource = other.getAdSource();
        if (this$adSource == null ? other$adSource != null : !this$adSource.equals(other$adSource)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // hashCode uses the same bit-level view, so the two stay consistent.
        if (Double.compare(this.getPayAmount(), other.getPayAmount()) != 0) return false;
        final Object this$userGuid = this.getUserGuid();
        final Object other$userGuid = other.getUserGuid();
        if (this$userGuid == null ? other$userGuid != null : !this$userGuid.equals(other$userGuid)) return false;
        final Object this$flagType = this.getFlagType();
        final Object other$flagType = other.getFlagType();
        if (this$flagType == null ? other$flagType != null : !this$flagType.equals(other$flagType)) return false;
        final Object this$flagValue = this.getFlagValue();
        final Object other$flagValue = other.getFlagValue();
        if (this$flagValue == null ? other$flagValue != null : !this$flagValue.equals(other$flagValue)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $payWay = this.getPayWay();
        result = result * PRIME + ($payWay == null ? 0 : $payWay.hashCode());
        // The status is added directly, so a status of 2 contributes 2 at this step.
        result = result * PRIME + this.getPayStatus();
        final Object $categoryId = this.getCategoryId();
        result = result * PRIME + ($categoryId == null ? 0 : $categoryId.hashCode());
        final Object $adSource = this.getAdSource();
        result = result * PRIME + ($adSource == null ? 0 : $adSource.hashCode());
        // The amount's 64 bits are folded by XOR of their high and low halves. 0.0 gives 0, while
        // -0.0 has bits 0x8000000000000000 and folds to 0x80000000, which is -2147483648, matching
        // how Double.compare keeps the two apart.
        final long $payAmount = Double.doubleToLongBits(this.getPayAmount());
        result = result * PRIME + (int) ($payAmount >>> 32 ^ $payAmount);
        final Object $userGuid = this.getUserGuid();
        result = result * PRIME + ($userGuid == null ? 0 : $userGuid.hashCode());
        final Object $flagType = this.getFlagType();
        result = result * PRIME + ($flagType == null ? 0 : $flagType.hashCode());
        final Object $flagValue = this.getFlagValue();
        result = result * PRIME + ($flagValue == null ? 0 : $flagValue.hashCode());
        return result;
    }

    public String getPayWay() {
        return this.payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public int getPayStatus() {
        return this.payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAdSource() {
        return this.adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public double getPayAmount() {
        return this.payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getUserGuid() {
        return this.userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getFlagType() {
        return this.flagType;
    }

    public void setFlagType(String flagType) {
        this.flagType = flagType;
    }

    public String getFlagValue() {
        return this.flagValue;
    }

    /**
     * Stored as given with no check, like every setter here.
     */
    public void setFlagValue(String flagValue) {
        this.flagValue = flagValue;
    }
}
