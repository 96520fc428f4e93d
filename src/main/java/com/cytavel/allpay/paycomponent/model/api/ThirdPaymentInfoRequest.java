/*
 * Request for the payment-order getPaymentInfo action, carrying a user id, business type, serial
 * number and third-party code; Lombok supplies accessors and equality that includes BaseRequest2
 * fields.
 */
package com.cytavel.allpay.paycomponent.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

import lombok.Data;
import lombok.EqualsAndHashCode;

@ActionValue("com.alphapay.paymentOrder.getPaymentInfo")
@Data
@EqualsAndHashCode(callSuper = true)
public class ThirdPaymentInfoRequest extends BaseRequest2 {

    private String userNewId;
    private String businessType;
    private String serialNumber;
    private String thirdCode;
}
