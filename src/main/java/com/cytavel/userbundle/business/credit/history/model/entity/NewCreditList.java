/*
 * Holds one page of NewCredit entries together with a lastId string, as a serializable bean that
 * ignores unknown JSON fields.
 */
package com.cytavel.userbundle.business.credit.history.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCreditList implements Serializable {
    /**
     * Kept as text exactly as received; nothing in this class parses or checks it.
     */
    private String lastId;
    private ArrayList<NewCredit> list;

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setList(ArrayList<NewCredit> list) {
        this.list = list;
    }

    public String getLastId() {
        return lastId;
    }

    public ArrayList<NewCredit> getList() {
        return list;
    }
}
