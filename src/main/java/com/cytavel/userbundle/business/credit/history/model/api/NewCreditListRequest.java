/*
 * Describes a login-required request for the list of credit point history entries. The base class
 * gets only the remote method name, and getDataClazz tells it to parse the reply into a
 * NewCreditList. The guid is set through a chained setter.
 */
package com.cytavel.userbundle.business.credit.history.model.api;

import com.cytavel.userbundle.business.credit.history.model.entity.NewCreditList;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 新的信用分列表数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCreditListRequest extends UserMustLoginApiRequest<NewCreditList> {

    /**
     * Written through the chained setter and read through its getter. A null guid is allowed
     * here.
     */
    private String guid;

    public String getGuid() {
        return guid;
    }

    public NewCreditListRequest setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public NewCreditListRequest() {
        // This string is the remote method name; the response it returns is turned into the class
        // named by getDataClazz below.
        super("user.creditpoint.getCreditPointHisLogList");
    }

    @Override
    public Class<NewCreditList> getDataClazz() {
        return NewCreditList.class;
    }
}
