/*
 * Exposes the logged-in user's id, mobile, real name and head image by reading each one from
 * AccountManager's current user on every call. Nothing is cached here, so each value is whatever
 * AccountManager holds at call time.
 */
package com.cytavel.userbundle.remote.service.userinfo;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.user.service.services.account.userinfo.UserInfoRemoteService;

public class UserInfoService implements UserInfoRemoteService {

    @Override
    public String getUserId() {
        return AccountManager.getInstance().getUser().getUserId();
    }

    @Override
    public String getMobile() {
        return AccountManager.getInstance().getUser().getMobile();
    }

    @Override
    public String getRealName() {
        return AccountManager.getInstance().getUser().getRealName();
    }

    @Override
    public String getHeadImage() {
        return AccountManager.getInstance().getUser().getHeadImage();
    }

}
