/*
 * Holds the result of a bike finish-creation call. The constructor is private, so instances come
 * only from the nested Builder. The builder collects each value, and build() passes the builder to
 * the constructor, which copies the values through setters and fixes the business type at 1.
 * Lombok generates accessors, and equality also compares the inherited fields.
 */
package com.cytavel.bundlelibrary.business.scancode.presenter.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BikeCreateFinishResult extends CreateFinishResult implements Serializable {

    /**
     * Negative failure codes for opening the lock over Bluetooth. A builder that never calls
     * failedReason leaves 0, which matches none of these codes.
     */
    public static final int FAILED_REASON_NEED_GO_TO_OPEN_LOCK_BY_BLE = -1;

    public static final int FAILED_REASON_USER_NOT_OPEN_BLE_OPEN_LOCK = -2;

    public static final int FAILED_REASON_USER_NOT_SUPPORT_BLE_OPEN_LOCK = -3;

    /**
     * Failure reason
     */
    private int failedReason;

    /**
     * Bluetooth keys
     */
    private List<String> bluetoothKey;

    /**
     * Is it a missing vehicle?
     */
    private boolean missBike;

    /**
     * Sub-status
     */
    private int subCode;

    /**
     * Copies the builder values through setters. The business type is fixed at 1 here rather than
     * taken from the builder.
     */
    private BikeCreateFinishResult(Builder builder) {
        setBikeNo(builder.bikeNo);
        setSuccess(builder.success);
        // business type 1: bike
        setBusinessType(1);
        setFinish(builder.isFinish);


        setFailedReason(builder.failedReason);
        // Keeps the same list reference the builder received, so later changes to that list show
        // in this result.
        setBluetoothKey(builder.bluetoothKey);
        setMissBike(builder.missBike);
        setSubCode(builder.subCode);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Always returns 1, whatever value setBusinessType stored.
     */
    @Override
    public int getBusinessType() {
        return 1;
    }

    /**
     * Any setter left uncalled keeps its default of false, 0 or null in the built result. Calls
     * can come in any order or repeat, and the last value wins.
     */
    public static final class Builder {
        private int businessType;
        private boolean success;
        private String bikeNo;
        private boolean isFinish;
        private int failedReason;
        private List<String> bluetoothKey;
        private boolean missBike;
        private int subCode;

        public Builder() {
        }

        public Builder bikeNo(String bikeNo) {
            this.bikeNo = bikeNo;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public Builder businessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder isFinish(boolean isFinish) {
            this.isFinish = isFinish;
            return this;
        }

        public Builder failedReason(int failedReason) {
            this.failedReason = failedReason;
            return this;
        }

        public Builder bluetoothKey(List<String> bluetoothKey) {
            this.bluetoothKey = bluetoothKey;
            return this;
        }

        public Builder missBike(boolean missBike) {
            this.missBike = missBike;
            return this;
        }

        public Builder subCode(int subCode) {
            this.subCode = subCode;
            return this;
        }

        public BikeCreateFinishResult build() {
            return new BikeCreateFinishResult(this);
        }
    }
}
