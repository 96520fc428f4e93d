package com.cytavel.allpay.sign.model.api;

import com.cytavel.allpay.base.model.api.BasePayApiModel;
import com.cytavel.networking.http.core.ActionValue;

/**
 * 查询订单凭证(先用后付/支付分订单)结果
 */
@ActionValue("com.alphapay.orderVoucher.query")
public class GetOrderVoucherResultRequest extends BasePayApiModel {

    private String orderVoucherNo;

    public String getOrderVoucherNo() {
        return orderVoucherNo;
    }

    public void setOrderVoucherNo(String orderVoucherNo) {
        this.orderVoucherNo = orderVoucherNo;
    }
}
