/*
 * Request whose only constructor passes the method name "user.deposit.manRefund" to its superclass
 * and which carries an account, a name, a numeric type and a list of reason texts. Jackson skips
 * any unknown JSON property rather than failing when it reads one of these.
 */
package com.cytavel.userbundle.business.deposit.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class AccountNumberRequest extends UserEmptyMustLoginApiRequest {
    private String account;
    private String name;
    /**
     * Starts at 1 and stays 1 unless setType is called; the setter accepts any int without a
     * check.
     */
    private int type = 1;
    private ArrayList<String> reasonDesc;


    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ArrayList<String> getReasonDesc() {
        return reasonDesc;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReasonDesc(ArrayList<String> reasonDesc) {
        this.reasonDesc = reasonDesc;
    }

    public AccountNumberRequest() {
        super("user.deposit.manRefund");
    }
}
