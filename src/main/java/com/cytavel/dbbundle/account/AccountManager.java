package com.cytavel.dbbundle.account;

import android.app.Application;

import com.cytavel.startup.AppContextHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Entry to the logged-in user's data on this device ({@link UserDBAccessor}) and the account's
 * cache. The callers reach the one accessor under several names.
 */
public final class AccountManager {

    private static volatile AccountManager instance;

    private final UserDBAccessor userDBAccessor;
    private final AccountCache cacheDao;

    private AccountManager(Application application) {
        if (!FlowManager.isInitialized()) {
            FlowManager.init(new FlowConfig.Builder(application).build());
        }
        userDBAccessor = new UserDBAccessor(application);
        cacheDao = new AccountCache(application);
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    Application application = AppContextHolder.getApplication();
                    if (application == null) {
                        throw new IllegalStateException("AccountManager used before the application was set");
                    }
                    instance = new AccountManager(application);
                }
            }
        }
        return instance;
    }

    public UserDBAccessor getUserDBAccessor() {
        return userDBAccessor;
    }

    public UserDBAccessor getUserInfo() {
        return userDBAccessor;
    }

    public UserDBAccessor getAccountInfo() {
        return userDBAccessor;
    }

    public UserDBAccessor getAccount() {
        return userDBAccessor;
    }

    public UserDBAccessor getUserDao() {
        return userDBAccessor;
    }

    public UserDBAccessor getUser() {
        return userDBAccessor;
    }

    public UserDBAccessor getSession() {
        return userDBAccessor;
    }

    public UserDBAccessor getLoginInfo() {
        return userDBAccessor;
    }

    public UserDBAccessor getUserStore() {
        return userDBAccessor;
    }

    public UserDBAccessor getUserDb() {
        return userDBAccessor;
    }

    public AccountCache getCacheDao() {
        return cacheDao;
    }
}
