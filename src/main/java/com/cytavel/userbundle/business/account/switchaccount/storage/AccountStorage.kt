/*
 * Persists the switchable account list and the current account as JSON strings under two keys of
 * one preferences file. Each list change reads the whole list with getAccountList, edits it in
 * memory and writes all of it back, replacing the stored string. Failures are swallowed: readers
 * return an empty list or null, and writers return false or nothing.
 */
package com.cytavel.userbundle.business.account.switchaccount.storage

import android.content.Context
import android.text.TextUtils
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.userbundle.business.account.switchaccount.model.UserAccountInfo
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

object AccountStorage {

    /**
     * If reading or parsing the stored string throws, this returns a new UserAccountInfo whose
     * list is null.
     */
    fun getAccountList(context: Context): UserAccountInfo {
        return try {
            JsonUtils2.fromJson(
                PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo_list")
                    .getString("user_login_success_userinfo_list"),
                UserAccountInfo::class.java
            )
        } catch (e: Exception) {
            UserAccountInfo()
        }
    }

    /**
     * Serializes the whole object and overwrites the list key; returns false only if serializing
     * or writing throws.
     */
    fun saveAccountList(context: Context, userAccountInfo: UserAccountInfo): Boolean {
        return try {
            val userAccountInfoStr = JsonUtils2.toJson(userAccountInfo)
            PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo_list")
                .putString("user_login_success_userinfo_list", userAccountInfoStr)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Puts the account at index 0 so the list runs most recent first, first removing an existing
     * entry with the same guid; returns true unless an exception is thrown here.
     */
    fun addAccount(context: Context, loginInfo: LoginInfo?, mineInfo: MineInfo?): Boolean {
        return try {
            val userAccountInfo = getAccountList(context)
            if (userAccountInfo.loginInfoList == null) {
                userAccountInfo.loginInfoList = arrayListOf()
            }
            userAccountInfo.loginInfoList?.apply {
                val iterator = this.iterator()
                while (iterator.hasNext()) {
                    val e = iterator.next()
                    // 跳过不完整的账号记录
                    if (e.loginInfo?.guid == null) {
                        continue
                    }
                    // A null loginInfo argument or a null guid in it skips the add, even when
                    // that entry is the first one checked.
                    if (loginInfo == null || loginInfo.guid == null) {
                        return@apply
                    }
                    // break ends the scan after the first match, so any later duplicates stay.
                    if (e.loginInfo?.guid == loginInfo.guid) {
                        iterator.remove()
                        break
                    }
                }
                // With at most three entries to begin with, the list stays at three: with A, B, C
                // saved, adding D drops C and gives D, A, B. Re-adding B removes it above, leaving
                // two entries, so nothing is dropped and the result is B, A, C.
                if (size > 2) {
                    removeAt(size - 1)
                }
                add(0, UserDetailInfo(loginInfo, mineInfo))
            }
            saveAccountList(context, userAccountInfo)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Removes every entry whose guid equals the given one, compared with ==, so a null guid
     * matches entries with no loginInfo or no guid. Returns false for null input, a missing or
     * empty list, or an exception, and true otherwise, even when nothing matched.
     */
    fun removeAccount(context: Context, loginInfo: LoginInfo?): Boolean {
        if (loginInfo == null) {
            return false
        }
        try {
            val userAccountInfo = getAccountList(context)
            if (userAccountInfo.loginInfoList == null || userAccountInfo.loginInfoList!!.isEmpty()) {
                return false
            }
            val iterator = userAccountInfo.loginInfoList!!.iterator()
            while (iterator.hasNext()) {
                val userDetailInfo = iterator.next()
                if (userDetailInfo.loginInfo?.guid == loginInfo.guid) {
                    iterator.remove()
                }
            }
            saveAccountList(context, userAccountInfo)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 更新账号信息
     *
     * @param context    context
     * @param detailInfo 用户登陆信息
     * @return true | false
     */
    fun updateAccount(context: Context, detailInfo: UserDetailInfo?): Boolean {
        try {
            // Both parts are required because a matched entry has both of its fields replaced
            // together.
            if (detailInfo?.loginInfo == null || detailInfo.mineInfo == null) {
                return false
            }

            val userAccountInfo = getAccountList(context)
            // A missing list means there is nothing to update; an unknown guid leaves the list as
            // it was but still returns true.
            if (userAccountInfo.loginInfoList == null) {
                return false
            }

            userAccountInfo.loginInfoList?.forEach { userInfoEntity ->
                if (userInfoEntity.loginInfo != null) {
                    // A match needs a non-null stored guid and a non-empty new guid; every
                    // matching entry is updated, not just the first.
                    if (userInfoEntity.loginInfo?.guid != null && !TextUtils.isEmpty(detailInfo.loginInfo!!.guid)) {
                        if (userInfoEntity.loginInfo?.guid == detailInfo.loginInfo!!.guid) {
                            // 新的验签信息为空时沿用旧的验签信息
                            if (TextUtils.isEmpty(detailInfo.loginInfo?.checkSn)) {
                                // This writes into the caller's LoginInfo, and it must run before
                                // the entry's loginInfo is replaced below, or the old checkSn is
                                // lost.
                                detailInfo.loginInfo?.checkSn = userInfoEntity.loginInfo?.checkSn
                            }
                            userInfoEntity.apply {
                                loginInfo = detailInfo.loginInfo
                                mineInfo = detailInfo.mineInfo
                            }
                        }
                    }
                }
            }

            val userAccountInfoStr = JsonUtils2.toJson(userAccountInfo)
            PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo_list")
                .putString("user_login_success_userinfo_list", userAccountInfoStr)
            return true
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * 保存登陆成功的当前用户信息
     *
     * @param context     上下文
     * @param loginInfo   用户信息
     */
    fun saveCurrentAccount(context: Context, loginInfo: LoginInfo?, mineInfo: MineInfo?) {
        try {
            // Either part may be null and is serialized as given; the current account has its own
            // key in the same preferences file as the list.
            val account = UserDetailInfo(loginInfo, mineInfo)
            val userAccountInfoStr = JsonUtils2.toJson(account)
            // The key is removed before the new value is put, and any exception is swallowed, so
            // callers cannot tell whether the save happened.
            PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo_list")
                .remove("user_login_success_account_info_current")
            PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo_list")
                .putString("user_login_success_account_info_current", userAccountInfoStr)
        } catch (e: Exception) {
            // ignore
        }

    }

    /**
     * Reads back what saveCurrentAccount wrote; any read or parse exception gives null.
     */
    fun getCurrentAccount(context: Context): UserDetailInfo? {
        return try {
            JsonUtils2.fromJson(
                PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo_list")
                    .getString("user_login_success_account_info_current"),
                UserDetailInfo::class.java
            )
        } catch (e: Exception) {
            null
        }
    }
}
