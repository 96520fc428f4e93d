package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity;

/**
 * The answer to checking a typed ID number against the account's: isMatch says whether it matched.
 */
public class CheckIdCardInfo {
    private String isMatch;

    public String getIsMatch() {
        return isMatch;
    }
}
