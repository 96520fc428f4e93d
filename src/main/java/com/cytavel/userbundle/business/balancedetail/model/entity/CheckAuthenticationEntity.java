/*
 * JSON model of the authentication check result: a certificate type, the first six characters of
 * the ID card and a flag that WithdrawAuthChecker tests to choose between success and the fill-in
 * dialog.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckAuthenticationEntity implements Serializable {

    private String certificateType;
    private String firstSixOfIdCard;
    /**
     * Defaults to false when absent, which leads WithdrawAuthChecker to show the fill-in dialog.
     */
    private boolean authenticationFlag;

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getFirstSixOfIdCard() {
        return firstSixOfIdCard;
    }

    public void setFirstSixOfIdCard(String firstSixOfIdCard) {
        this.firstSixOfIdCard = firstSixOfIdCard;
    }

    public boolean isAuthenticationFlag() {
        return authenticationFlag;
    }

    public void setAuthenticationFlag(boolean authenticationFlag) {
        this.authenticationFlag = authenticationFlag;
    }
}
