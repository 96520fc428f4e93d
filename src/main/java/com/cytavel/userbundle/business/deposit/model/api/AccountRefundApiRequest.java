/*
 * Request whose constructor fixes the method name "user.account.refund" and which carries two
 * amounts and a list of reason texts. Jackson ignores unknown JSON properties when it reads one.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountRefundApiRequest extends UserEmptyMustLoginApiRequest {

    /**
     * Both amounts are kept as strings, so no parsing, rounding or range check happens here; any
     * format rules lie with the caller and the receiver.
     */
    private String returnAmount;

    private String refundMoney;

    private ArrayList<String> reasonDesc;


    public ArrayList<String> getReasonDesc() {
        return reasonDesc;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public void setReasonDesc(ArrayList<String> reasonDesc) {
        this.reasonDesc = reasonDesc;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }

    public AccountRefundApiRequest() {
        super("user.account.refund");
    }
}
