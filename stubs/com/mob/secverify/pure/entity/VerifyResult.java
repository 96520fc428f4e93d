// Stand-in for com.mob.secverify.pure.entity.VerifyResult (MobTech verification SDK, not served by
// any registry): the tokens a verification gives.
package com.mob.secverify.pure.entity;

public class VerifyResult {
    private final String token;
    private final String opToken;
    private final String operator;

    public VerifyResult(String token, String opToken, String operator) {
        this.token = token;
        this.opToken = opToken;
        this.operator = operator;
    }

    public String getToken() {
        return token;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getOperator() {
        return operator;
    }
}
