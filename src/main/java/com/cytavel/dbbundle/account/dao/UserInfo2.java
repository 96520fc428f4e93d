package com.cytavel.dbbundle.account.dao;

/**
 * The account data kept on the device, as the account manager hands it out; see
 * {@link com.cytavel.dbbundle.local.source.UserInfo2}.
 */
public interface UserInfo2 extends com.cytavel.dbbundle.local.source.UserInfo2 {
}
