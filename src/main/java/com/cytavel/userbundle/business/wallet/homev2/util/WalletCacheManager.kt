/*
 * Stores per-user wallet state and rate-limits spot uses. The top tab data is kept as JSON, and
 * the multi index as an int, in the "sp_hello_wallet" preference file. Spot-use timestamps go into
 * a SharedPreferences supplied by the caller. Every key ends with the user new id from
 * AccountManager. Each method quits early with null, false or no write when that id is empty.
 * tryAcquireSpotTimes reads the timestamps through getSpotTimesWithinDays and writes them back
 * through saveSpotTimes only when it grants a use.
 */
package com.cytavel.userbundle.business.wallet.homev2.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.wallet.homev2.model.entity.WalletTopTabData

/**
 * 钱包缓存管理器，负责顶部卡片等数据的本地缓存
 */
internal object WalletCacheManager {

    private const val SP_HELLO_WALLET = "sp_hello_wallet"

    /**
     * Returns false for every context, including null.
     */
    fun isEnabled(context: Context?): Boolean {
        return false
    }

    fun getPreferences(context: Context): PreferenceHelper = PreferenceHelper.newInstance(context, SP_HELLO_WALLET)

    fun saveTopTabData(context: Context?, data: WalletTopTabData?) {
        // A null context or null data leaves any stored entry as it is, so this method cannot
        // clear an entry.
        val customerId = AccountManager.getInstance().getUserInfo().getUserNewId()
        if (TextUtils.isEmpty(customerId)) {
            return
        }
        if (context != null && data != null) {
            getPreferences(context).putString("wallet_top_data_$customerId", JsonUtils.toJson(data))
        }
    }

    fun getTopTabData(context: Context?): WalletTopTabData? {
        if (context == null) {
            return null
        }
        val customerId = AccountManager.getInstance().getUserInfo().getUserNewId()
        if (TextUtils.isEmpty(customerId)) {
            return null
        }
        // A missing entry reads as the empty default and yields null; anything else is parsed back
        // with JsonUtils.
        val data = getPreferences(context).getString("wallet_top_data_$customerId", "")
        return if (!TextUtils.isEmpty(data)) {
            JsonUtils.fromJson<WalletTopTabData>(data, WalletTopTabData::class.java)
        } else {
            null
        }
    }

    /**
     * The user id is appended to this prefix, and the key holds a string set of epoch-millisecond
     * timestamps.
     */
    private const val WALLETSPOTTIMES = "walletspottimes_"

    /**
     * 尝试获取spot点位使用次数
     */
    fun tryAcquireSpotTimes(
        preferences: SharedPreferences,
        first: Int,
        firstDur: Int,
        second: Int,
        secondDur: Int,
    ): Boolean {
        // Grants a use only if fewer than first uses fall in the last firstDur days and fewer than
        // second in the last secondDur days. Example: first=1, firstDur=1, second=3, secondDur=7,
        // with uses 2 and 5 days ago: 0<1 and 2<3, so it grants and stores three times; a second
        // call that day finds 1>=1 and refuses.
        if (first <= 0 || firstDur <= 0 || second <= 0 || secondDur <= 0) return false
        val userNewId = AccountManager.getInstance().getUserInfo().getUserNewId()
        if (TextUtils.isEmpty(userNewId)) {
            return false
        }
        // Entries older than secondDur days are already dropped here, so the firstDur count can
        // never include anything outside secondDur.
        val list = getSpotTimesWithinDays(
            preferences,
            secondDur,
            userNewId
        )
        val currentTime = System.currentTimeMillis()

        // firstDur 天内的点击 < first
        if (list.filter { currentTime - it <= firstDur.toLong() * 24 * 60 * 60 * 1000 }.size >= first) {
            return false
        }
        // secondDur 天内的点击 < second
        if ((list.filter { currentTime - it <= secondDur.toLong() * 24 * 60 * 60 * 1000 }.size >= second)) {
            return false
        } else {
            // Saving only the in-window times prunes older entries from storage on every granted
            // use.
            val newList = list.filter { currentTime - it <= secondDur.toLong() * 24 * 60 * 60 * 1000 }
                .toMutableList()
            newList.add(currentTime)
            saveSpotTimes(preferences, newList, userNewId)
            return true
        }
    }

    private fun getSpotTimesWithinDays(
        pref: SharedPreferences,
        days: Int,
        userId: String,
    ): List<Long> {
        // Each stored string is parsed with toLong; a null set becomes an empty list.
        val list = pref.getStringSet(WALLETSPOTTIMES + userId, setOf())?.map { it.toLong() } ?: listOf()
        val currentTime = System.currentTimeMillis()
        // Days become milliseconds as a Long; for example, 7 gives 604,800,000.
        return list.filter { currentTime - it <= days.toLong() * 24 * 60 * 60 * 1000 }
    }

    private fun saveSpotTimes(
        pref: SharedPreferences,
        list: List<Long>,
        userId: String,
    ) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        pref.edit().putStringSet(WALLETSPOTTIMES + userId, list.map { it.toString() }.toSet()).apply()
    }

    private const val WALLET_MULTI_INDEX = "sp_wallet_muti_index_"

    /**
     * Nothing is stored when the context is null or there is no user id.
     */
    fun saveMultiIndex(context: Context?, index: Int) {
        if (context != null) {
            val userId = AccountManager.getInstance().getUserInfo().getUserNewId()
            if (!TextUtils.isEmpty(userId)) {
                getPreferences(context).putInt(WALLET_MULTI_INDEX + userId, index)
            }
        }
    }
}
