/*
 * Request for "user.deposit.refund" that sends a list of reason texts and types its response data
 * as RefundResult.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.business.deposit.model.entity.RefundResult;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class RefundApiRequest extends UserMustLoginApiRequest<RefundResult> {

    private ArrayList<String> reasonDesc;

    public ArrayList<String> getReasonDesc() {
        return reasonDesc;
    }

    public void setReasonDesc(ArrayList<String> reasonDesc) {
        this.reasonDesc = reasonDesc;
    }

    public RefundApiRequest() {
        super("user.deposit.refund");
    }

    /**
     * Must name the same class as the superclass type argument, RefundResult, so change both
     * together.
     */
    @Override
    public Class<RefundResult> getDataClazz() {
        return RefundResult.class;
    }
}
