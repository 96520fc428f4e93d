// Stand-in for com.mob.secverify.pure.entity.PreVerifyResult (MobTech verification SDK, not served
// by any registry): the masked number of the SIM.
package com.mob.secverify.pure.entity;

public class PreVerifyResult {
    private final String securityPhone;

    public PreVerifyResult(String securityPhone) {
        this.securityPhone = securityPhone;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }
}
