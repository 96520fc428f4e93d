package com.cytavel.platform.balance.model.response;

/** One withdrawal: what it was for, when, the amount and its status (see WithdrawStatus). */
public class WithdrawRecord {
    private String guid;
    private String applyNo;
    private String createDate;
    private String des;
    private String amount;
    private Integer withdrawStatus;
    private String withdrawStatusName;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Integer getWithdrawStatus() {
        return withdrawStatus;
    }

    public void setWithdrawStatus(Integer withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }

    public String getWithdrawStatusName() {
        return withdrawStatusName;
    }

    public void setWithdrawStatusName(String withdrawStatusName) {
        this.withdrawStatusName = withdrawStatusName;
    }
}
