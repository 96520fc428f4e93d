package com.cytavel.platform.balance.model.response;

/** One filter option of the bill list (a pay channel or a pay type): the code sent to the server and the name shown. */
public class BillQueryCondition {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
