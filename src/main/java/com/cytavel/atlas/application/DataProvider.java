/*
 * Reads account data by delegating each call to the AccountManager singleton, so every value is
 * read fresh rather than kept here. The only object this class creates and caches itself is the
 * main-thread scheduler. One AccountProvider is made per DataProvider and returned on every call.
 */
package com.cytavel.atlas.application;

import android.text.TextUtils;

import com.cytavel.corebundle.executor.Scheduler;
import com.cytavel.corebundle.executor.impl.MainThreadScheduler;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.dbbundle.account.dao.CacheDao;
import com.cytavel.dbbundle.account.dao.UserDao;
import com.cytavel.dbbundle.account.dao.UserInfo2;

public class DataProvider {

    private Scheduler coreRepository;
    private final AccountProvider accountProvider = new AccountProvider();

    /**
     * The logged-in user's guid and token, read from the account on each call.
     */
    public static class AccountProvider {
        public String getUserGuid() {
            return AccountManager.getInstance().getUserInfo().getUserGuid();
        }

        public String getUserToken() {
            return AccountManager.getInstance().getUserInfo().getToken();
        }
    }

    public AccountProvider accountProvider() {
        return accountProvider;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one gives false.
     */
    public boolean hasCachedToken() {
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken());
    }

    public UserDao getUserDao() {
        return AccountManager.getInstance().getUserDao();
    }

    /**
     * Returns the current UserInfo2 from AccountManager, which is the same object the guid and
     * token reads use.
     */
    public UserInfo2 getDatabase() {
        return AccountManager.getInstance().getUserInfo();
    }

    public CacheDao getCacheDao() {
        return AccountManager.getInstance().getCacheDao();
    }

    /**
     * Creates a MainThreadScheduler on the first call and returns that same scheduler afterwards.
     */
    public Scheduler getCoreRepository() {
        if (coreRepository == null) {
            coreRepository = new MainThreadScheduler();
        }
        return coreRepository;
    }
}
