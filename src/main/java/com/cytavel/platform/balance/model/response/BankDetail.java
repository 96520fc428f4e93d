package com.cytavel.platform.balance.model.response;

/** A bank that withdrawals can go to: its code, name and logo. */
public class BankDetail {
    private String bankCode;
    private String bankName;
    private String iconUrl;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
