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

    /**
     * True only when the cached user token is neither null nor empty.
     */
    public boolean hasCachedToken() {
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken());
    }

    public UserDao getUserDao() {
        return AccountManager.getInstance().getUserDao();
    }

    public UserInfo2 getDatabase() {
        return AccountManager.getInstance().getUserInfo();
    }

    public CacheDao getCacheDao() {
        return AccountManager.getInstance().getCacheDao();
    }

    /**
     * Lazily creates a single MainThreadScheduler; the check is unsynchronized.
     */
    public Scheduler getCoreRepository() {
        if (coreRepository == null) {
            coreRepository = new MainThreadScheduler();
        }
        return coreRepository;
    }
}
