package com.cytavel.dbbundle.manager;

/**
 * The account manager under the name some callers use; see
 * {@link com.cytavel.dbbundle.account.AccountManager}.
 */
public final class AccountManager {

    private AccountManager() {
    }

    public static com.cytavel.dbbundle.account.AccountManager getInstance() {
        return com.cytavel.dbbundle.account.AccountManager.getInstance();
    }
}
