package com.cytavel.userbundle.business.deposit.model.entity;

/**
 * The answer to a credit deposit-waiver application: whether the deposit is waived.
 */
public class ZmxyResult {
    private boolean zmxyFreeResult;

    public boolean isZmxyFreeResult() {
        return zmxyFreeResult;
    }

    public void setZmxyFreeResult(boolean zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
    }
}
