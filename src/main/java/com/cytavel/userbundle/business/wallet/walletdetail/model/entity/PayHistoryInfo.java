/*
 * One page of wallet history from the server. It carries the records on that page and the total
 * record count across all pages, which the presenter uses to decide when to stop paging.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryInfo {
    private ArrayList<PayDetailInfo> orderInfo;
    /**
     * Total across all pages, not the size of orderInfo.
     */
    private int orderCount;

    public ArrayList<PayDetailInfo> getOrderInfo() {
        return orderInfo;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderInfo(ArrayList<PayDetailInfo> orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
}
