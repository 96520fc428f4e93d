package com.dalbelio.module.pay.intf;

/**
 * Asked by the pay module to make the business's pre-order for the pay number it gives.
 */
public interface IPayPreOrder {
    void initPreOrder(String playNo);
}
