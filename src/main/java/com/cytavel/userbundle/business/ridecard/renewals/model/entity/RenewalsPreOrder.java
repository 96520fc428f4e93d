/*
 * Extends the payment pre-order with the fields a ride-card renewal adds: the amount as text, the
 * chosen free-card package id and an int telling which kind of ride-card purchase it is.
 */
package com.cytavel.userbundle.business.ridecard.renewals.model.entity;

import com.cytavel.userbundle.pay.model.entity.PreOrder;

public class RenewalsPreOrder extends PreOrder {
    public static final int TYPE_RIDE_CARD_PAY = 1;

    public static final int TYPE_RIDE_CARD_DEPOSIT_FREE = 4;

    private String amount;
    private String freeCardPkgId;
    /**
     * The setter accepts any int; nothing in this class limits the value to the two TYPE constants
     * above.
     */
    private int rideCardType;

    public String getAmount() {
        return amount;
    }

    public String getFreeCardPkgId() {
        return freeCardPkgId;
    }

    public int getRideCardType() {
        return rideCardType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFreeCardPkgId(String freeCardPkgId) {
        this.freeCardPkgId = freeCardPkgId;
    }

    public void setRideCardType(int rideCardType) {
        this.rideCardType = rideCardType;
    }
}
