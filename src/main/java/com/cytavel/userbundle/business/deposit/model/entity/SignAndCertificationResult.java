/*
 * Result of a real-name and credit check. It holds a success flag and an integer status, and
 * declares three status constants. Jackson fills it from JSON and ignores unknown fields.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignAndCertificationResult {

    /* 实名认证 --------------start------*/
    public static final int ZMXY_STATUS_LIMIT_MINUS = 2;
    /**
     * The three constants take the values 2, 1 and 3. Nothing in this class limits zmxyStatus to
     * them or maps it to them.
     */
    public static final int ZMXY_STATUS_LIMIT_PLUS = 1;
    // 免押金功能未开启
    public static final int ZMXY_STATUS_NOT_ENABLE = 3;
    // 实名认证是否完成
    private boolean realNameSuccess;
    // 实名认证状态
    private int zmxyStatus;
    /* 实名认证 --------------end------*/

    public boolean isRealNameSuccess() {
        return realNameSuccess;
    }

    /**
     * Returns whatever int Jackson or the setter stored, 0 if neither set it. Callers compare it
     * against the constants above.
     */
    public int getZmxyStatus() {
        return zmxyStatus;
    }

    public void setRealNameSuccess(boolean realNameSuccess) {
        this.realNameSuccess = realNameSuccess;
    }

    public void setZmxyStatus(int zmxyStatus) {
        this.zmxyStatus = zmxyStatus;
    }

    public SignAndCertificationResult() {
    }

}
