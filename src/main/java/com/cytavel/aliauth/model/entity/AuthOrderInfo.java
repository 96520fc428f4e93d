package com.cytavel.aliauth.model.entity;

/**
 * 授权请求串（服务端签好的 authInfo）
 */
public class AuthOrderInfo {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
