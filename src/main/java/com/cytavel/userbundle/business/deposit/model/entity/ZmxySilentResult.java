/*
 * Carries three boolean flags from a credit check: a free-deposit result, a need-for-certification
 * flag and a not-open flag. It implements Serializable so it can travel, for example, as an Intent
 * extra. Each flag is false until its setter runs.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import java.io.Serializable;

public class ZmxySilentResult implements Serializable {
    private boolean zmxyFreeResult;
    private boolean needCert;
    private boolean zmxyNotOpen;
    public boolean isZmxyFreeResult() {
        return zmxyFreeResult;
    }

    public boolean isNeedCert() {
        return needCert;
    }
    public boolean isZmxyNotOpen() {
        return zmxyNotOpen;
    }

    public void setZmxyFreeResult(boolean zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
    }

    public void setNeedCert(boolean needCert) {
        this.needCert = needCert;
    }

    public void setZmxyNotOpen(boolean zmxyNotOpen) {
        this.zmxyNotOpen = zmxyNotOpen;
    }

    public ZmxySilentResult() {
    }
}
