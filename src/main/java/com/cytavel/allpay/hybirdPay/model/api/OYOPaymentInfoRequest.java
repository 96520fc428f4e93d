/*
 * Request body for reporting payment info of an order, tagged with its action name and carrying
 * business type, trade number, source code, pay type and amount as strings. Lombok generates
 * accessors and toString, while equality and hashing are written out over the same five fields
 * plus the base class.
 */
package com.cytavel.allpay.hybirdPay.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

import lombok.Data;
import lombok.ToString;

@ActionValue("com.alphapay.paymentOrder.getPaymentInfo")
@Data
@ToString
public class OYOPaymentInfoRequest extends BaseRequest2 {

    private String businessType;//业务类型
    private String tradeNo;//支付单号
    private String thirdCode;//支付来源
    private String payType;//支付类型
    private String money;//支付金额

    /**
     * Lets equals stay symmetric with subclasses: a subclass that overrides this to reject the
     * base type makes both directions unequal.
     */
    public boolean canEqual(Object o) {
        return o instanceof OYOPaymentInfoRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OYOPaymentInfoRequest)) {
            return false;
        }
        OYOPaymentInfoRequest other = (OYOPaymentInfoRequest) o;
        // Asks the other object, not this one, so a subclass instance can refuse equality with a
        // plain request.
        if (!other.canEqual(this)) {
            return false;
        }
        // Base request fields must also match before the own fields are compared.
        if (!super.equals(o)) {
            return false;
        }
        // Each field counts as equal when both sides are null or both are equal strings.
        if (businessType == null ? other.businessType != null : !businessType.equals(other.businessType)) {
            return false;
        }
        if (tradeNo == null ? other.tradeNo != null : !tradeNo.equals(other.tradeNo)) {
            return false;
        }
        if (thirdCode == null ? other.thirdCode != null : !thirdCode.equals(other.thirdCode)) {
            return false;
        }
        if (payType == null ? other.payType != null : !payType.equals(other.payType)) {
            return false;
        }
        if (money == null ? other.money != null : !money.equals(other.money)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash plus 59, then for each field multiplies by 59 and adds its
        // hash, null adding 0; int overflow wraps.
        int result = super.hashCode() + 59;
        result = result * 59 + (businessType == null ? 0 : businessType.hashCode());
        result = result * 59 + (tradeNo == null ? 0 : tradeNo.hashCode());
        result = result * 59 + (thirdCode == null ? 0 : thirdCode.hashCode());
        result = result * 59 + (payType == null ? 0 : payType.hashCode());
        return result * 59 + (money == null ? 0 : money.hashCode());
    }

}
