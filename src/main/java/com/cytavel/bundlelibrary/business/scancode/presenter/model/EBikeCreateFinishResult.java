/*
 * Holds the result of an e-bike finish-creation call, built only through the nested Builder. The
 * builder's chained setters collect values, and build() passes the builder to the private
 * constructor. The constructor assigns the fields directly and ends by setting the business type
 * to 2.
 */
package com.cytavel.bundlelibrary.business.scancode.presenter.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Create finish result for the e-bike business
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EBikeCreateFinishResult extends CreateFinishResult {
    protected boolean success;

    /**
     * Failure reason
     */
    private int failedReason;

    /**
     * The last assignment replaces the builder's business type, so the result always carries 2.
     * Builder values never set stay false, 0 or null.
     */
    private EBikeCreateFinishResult(Builder builder) {
        success = builder.success;
        businessType = builder.businessType;
        success = builder.success;
        bikeNo = builder.bikeNo;
        failedReason = builder.failedReason;
        isFinish = builder.isFinish;
        // business type 2: e-bike
        businessType = 2;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter returns the builder itself, so calls can be chained before build().
     */
    public static final class Builder {
        private boolean success;
        private String bikeNo;
        private boolean isFinish;
        private int failedReason;
        private int businessType;

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setBusinessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setBikeNo(String bikeNo) {
            this.bikeNo = bikeNo;
            return this;
        }

        public Builder setFailedReason(int failedReason) {
            this.failedReason = failedReason;
            return this;
        }

        public Builder setIsFinish(boolean isFinish) {
            this.isFinish = isFinish;
            return this;
        }

        public EBikeCreateFinishResult build() {
            return new EBikeCreateFinishResult(this);
        }
    }
}
