package com.cytavel.platform.balance.model.api;

@com.cytavel.networking.http.core.ActionValue("account.bill.records")
/** Pages of bill records, by date range, pay channel and pay type; lastFundTradeNo/lastFinishTime mark the end of the previous page. */
public class BillRecordsAction extends BaseBalanceAction {
    private Integer pageIndex;
    private Integer pageSize;
    private String startDate;
    private String endDate;
    private String payChannel;
    private String payType;
    private String lastFundTradeNo;
    private String lastFinishTime;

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

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getLastFundTradeNo() {
        return lastFundTradeNo;
    }

    public void setLastFundTradeNo(String lastFundTradeNo) {
        this.lastFundTradeNo = lastFundTradeNo;
    }

    public String getLastFinishTime() {
        return lastFinishTime;
    }

    public void setLastFinishTime(String lastFinishTime) {
        this.lastFinishTime = lastFinishTime;
    }
}
