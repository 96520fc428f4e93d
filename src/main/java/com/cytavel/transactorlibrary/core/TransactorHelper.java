package com.cytavel.transactorlibrary.core;

/**
 * The state that cross-module transactions share: whether a user is logged in and whether the
 * network is up. The home presenter sets both as login, logout and connectivity change.
 */
public class TransactorHelper {

    private static final TransactorHelper INSTANCE = new TransactorHelper();

    private volatile boolean login;
    private volatile boolean networkAvailable;

    public static TransactorHelper getInstance() {
        return INSTANCE;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
