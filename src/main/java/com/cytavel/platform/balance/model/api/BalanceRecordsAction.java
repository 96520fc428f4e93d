package com.cytavel.platform.balance.model.api;

/** Pages of balance records, by date range and direction; lastGuid/lastCreateDate mark the end of the previous page. */
public class BalanceRecordsAction extends BaseBalanceAction {
    private Integer pageIndex;
    private Integer pageSize;
    private String startDate;
    private String endDate;
    private Integer direction;
    private String lastGuid;
    private String lastCreateDate;
    private String bizLineCode;
    private Integer moneyType;

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getLastGuid() {
        return lastGuid;
    }

    public void setLastGuid(String lastGuid) {
        this.lastGuid = lastGuid;
    }

    public String getLastCreateDate() {
        return lastCreateDate;
    }

    public void setLastCreateDate(String lastCreateDate) {
        this.lastCreateDate = lastCreateDate;
    }

    public String getBizLineCode() {
        return bizLineCode;
    }

    public void setBizLineCode(String bizLineCode) {
        this.bizLineCode = bizLineCode;
    }

    public Integer getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(Integer moneyType) {
        this.moneyType = moneyType;
    }
}
