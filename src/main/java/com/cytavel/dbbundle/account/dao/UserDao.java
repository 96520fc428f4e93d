package com.cytavel.dbbundle.account.dao;

/**
 * The logged-in user: the session plus the profile (mobile and user info JSON) stored beside it.
 */
public interface UserDao extends UserInfo2 {

    /** The user's id (the session's guid); null when logged out. */
    String getUserId();

    /** Same as {@link #getGuid()}. */
    String getUserGuid();

    /** Stores a login reply's JSON (guid, token, key, ticket, userNewId) as the session. */
    void setLoginInfo(String loginInfoJson);

    String getMobile();

    void setMobile(String mobile);

    String getUserInfoJson();

    void setUserInfo(String userInfoJson);

    /** Drops the session. */
    void clearLoginInfo();

    /** Drops the profile (mobile and user info). */
    void clearUserInfo();

    /** Same as {@link #clearUserInfo()}. */
    void clearProfile();
}
