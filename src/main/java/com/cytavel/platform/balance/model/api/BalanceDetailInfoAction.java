package com.cytavel.platform.balance.model.api;

/** The detail of one balance record; the action name is set by the caller. */
public class BalanceDetailInfoAction extends BaseBalanceAction {
    private String guid;
    private String applyNo;
    private String createDate;
    private Integer direction;
    private String bizLineCode;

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

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getBizLineCode() {
        return bizLineCode;
    }

    public void setBizLineCode(String bizLineCode) {
        this.bizLineCode = bizLineCode;
    }
}
