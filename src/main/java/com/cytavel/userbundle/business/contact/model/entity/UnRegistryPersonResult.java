package com.cytavel.userbundle.business.contact.model.entity;

import java.util.ArrayList;
import java.util.List;

/** The gateway's answer to a batch of contacts: each one with its invite flag. */
public class UnRegistryPersonResult {
    private List<ContactInfo> inviterList = new ArrayList<>();

    public List<ContactInfo> getInviterList() {
        return inviterList;
    }

    public void setInviterList(List<ContactInfo> inviterList) {
        this.inviterList = inviterList;
    }
}
