package com.dalbelio.module.pay.data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The pay module's pay configuration answered for the deposit config call: the pay types it
 * offers; the payer sets the type chosen and the price before paying.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayProData implements Serializable {

    private List<Integer> payTypeList;
    private int payType;
    private String price;

    public List<Integer> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<Integer> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(payTypeList=" + payTypeList + ", payType=" + payType
                + ", price=" + price + ")";
    }
}
