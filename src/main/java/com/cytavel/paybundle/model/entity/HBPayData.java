package com.cytavel.paybundle.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * What a page asks to pay: the amount, the pre-order call (its address and action, and the
 * business fields it takes) and the pay type picked (1 WeChat, 2 Alipay, 3 balance).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HBPayData implements Serializable {

    private String amount;
    private String apiAddress;
    private String actionName;
    private int payType;
    private Map<String, Object> params;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApiAddress() {
        return apiAddress;
    }

    public void setApiAddress(String apiAddress) {
        this.apiAddress = apiAddress;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
