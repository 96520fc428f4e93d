package com.cytavel.userbundle.business.deposit.model.entity;

/**
 * The answer to a deposit refund request: whether the refund was accepted.
 */
public class RefundResult {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
