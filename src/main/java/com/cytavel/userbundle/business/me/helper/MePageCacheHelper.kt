/*
 * Stores several me-page and wallet response objects as Gson JSON strings in one preference store,
 * with one key per type. Each public save/get pair hands off to putCache or to one of two
 * readCache overloads, which differ only in taking a Class or a Type. Saving null writes nothing.
 * A read turns a missing, blank or unparsable value into null. clearCache blanks every key with an
 * empty string instead of deleting it. No call order is required: any getter works on an empty
 * store and returns null.
 */
package com.cytavel.userbundle.business.me.helper

import android.content.Context
import com.google.gson.Gson
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.me.model.entity.GameInfo
import com.cytavel.userbundle.business.me.model.entity.MeHeaderInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.model.entity.RecentGameResp
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssertInfo
import java.lang.reflect.Type

class MePageCacheHelper(var context: Context) {
    companion object {
        private const val NETWORK_CACHE_SP = "sp_me_page_network_cache"
        private const val MINE_INFO_CACHE_KEY = "key_me_page_mine_info_cache"
        private const val ITEM_CACHE_KEY = "key_me_page_item_cache"
        private const val HEADER_CACHE_KEY = "key_me_page_header_cache"
        private const val GAME_CACHE_KEY = "key_me_page_game_cache"
        private const val RECENT_GAME_CACHE_KEY = "key_me_page_recent_game_cache"
        private const val TRAVEL_INFO_CACHE_KEY = "key_me_page_travel_info_cache"
        private const val TRAVEL_ENERGY_CACHE_KEY = "key_me_page_travel_energy_cache"
        private const val FINANCE_INFO_CACHE_KEY = "key_wallet_finance_info_cache"
        private const val ACCOUNT_CACHE_KEY = "key_wallet_account_cache"
        private const val VIP_REMIND_INFO_KEY = "key_me_vip_remind_info"
    }

    /**
     * All keys below live in the one preference store named by NETWORK_CACHE_SP, which each helper
     * instance opens once.
     */
    private val sharedPrefs: PreferenceHelper = PreferenceHelper.newInstance(context, NETWORK_CACHE_SP)

    /**
     * As with every save method, passing null leaves the value cached earlier untouched, so only
     * clearCache drops data.
     */
    fun saveMineInfo(mineInfo: MineInfo?) {
        putCache(MINE_INFO_CACHE_KEY, mineInfo)
    }

    fun saveGameInfo(gameInfo: GameInfo?) {
        putCache(GAME_CACHE_KEY, gameInfo)
    }

    fun saveRecentGame(gameInfo: RecentGameResp?) {
        putCache(RECENT_GAME_CACHE_KEY, gameInfo)
    }

    /**
     * Goes through the Type overload of readCache, while the other getters use the Class overload;
     * both run the same steps.
     */
    fun getRecentGame(): RecentGameResp? {
        return readCache<RecentGameResp>(RECENT_GAME_CACHE_KEY, RecentGameResp::class.java as Type)
    }

    fun getGame(): GameInfo? {
        return readCache(GAME_CACHE_KEY, GameInfo::class.java)
    }

    fun getMineInfo(): MineInfo? {
        return readCache(MINE_INFO_CACHE_KEY, MineInfo::class.java)
    }

    fun saveHeaderInfo(headInfo: MeHeaderInfo?) {
        putCache(HEADER_CACHE_KEY, headInfo)
    }

    fun getHeaderInfo(): MeHeaderInfo? {
        return readCache(HEADER_CACHE_KEY, MeHeaderInfo::class.java)
    }

    fun savePageInfo(pageInfo: MePageInfo?) {
        putCache(ITEM_CACHE_KEY, pageInfo)
    }

    fun getPageInfo(): MePageInfo? {
        return readCache(ITEM_CACHE_KEY, MePageInfo::class.java)
    }

    fun saveEnergyInfo(energyInfo: MeMayiEnegyInfo?) {
        putCache(TRAVEL_ENERGY_CACHE_KEY, energyInfo)
    }

    fun getEnergyInfo(): MeMayiEnegyInfo? {
        return readCache(TRAVEL_ENERGY_CACHE_KEY, MeMayiEnegyInfo::class.java)
    }

    fun saveFinanceInfo(financeAssertInfo: FinanceAssertInfo?) {
        putCache(FINANCE_INFO_CACHE_KEY, financeAssertInfo)
    }

    fun getFinanceInfo(): FinanceAssertInfo? {
        return readCache(FINANCE_INFO_CACHE_KEY, FinanceAssertInfo::class.java)
    }

    fun saveAccountInfo(account: WalletAccountInfo?) {
        putCache(ACCOUNT_CACHE_KEY, account)
    }

    fun getAccountInfo(): WalletAccountInfo? {
        return readCache(ACCOUNT_CACHE_KEY, WalletAccountInfo::class.java)
    }

    fun saveVipInfo(info: MeVipInfo?) {
        putCache(VIP_REMIND_INFO_KEY, info)
    }

    fun getVipInfo(): MeVipInfo? {
        return readCache(VIP_REMIND_INFO_KEY, MeVipInfo::class.java)
    }

    private fun putCache(key: String?, content: Any?) {
        try {
            // Null returns before anything is written, which is why a save can never clear a key.
            if (content == null) {
                return
            }
            // Any exception from serializing or writing is caught and dropped, so a failed save
            // writes nothing and reports nothing to the caller.
            val gson = Gson()
            sharedPrefs.putString(key, gson.toJson(content))
        } catch (e: Exception) {
        }
    }

    private fun removeCache(key: String?) {
        // Writes an empty string instead of deleting the key, because readCache treats empty the
        // same as absent and the getter then returns null.
        sharedPrefs.putString(key, "")
    }

    private fun <T> readCache(key: String?, cls: Class<T>?): T? {
        val gson = Gson()
        val content = sharedPrefs.getString(key)
        // Covers both a key that was never written and one blanked by removeCache.
        if (content.isNullOrEmpty()) {
            return null
        }
        // If the stored JSON no longer fits the class, the error is logged and null returned, but
        // the bad string stays stored until it is overwritten or cleared.
        return try {
            gson.fromJson(content, cls)
        } catch (e: Exception) {
            Logger2.e(e.message)
            null
        }
    }

    /**
     * Follows the same steps as the Class overload, but T comes only from the caller, so
     * getRecentGame names it explicitly.
     */
    private fun <T> readCache(key: String?, type: Type?): T? {
        val gson = Gson()
        val content = sharedPrefs.getString(key)
        if (content.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(content, type)
        } catch (e: Exception) {
            Logger2.e(e.message)
            null
        }
    }

    /**
     * Blanks each of the ten keys declared above, after which every getter returns null until its
     * next save.
     */
    fun clearCache() {
        removeCache(MINE_INFO_CACHE_KEY)
        removeCache(ITEM_CACHE_KEY)
        removeCache(HEADER_CACHE_KEY)
        removeCache(GAME_CACHE_KEY)
        removeCache(RECENT_GAME_CACHE_KEY)
        removeCache(TRAVEL_INFO_CACHE_KEY)
        removeCache(TRAVEL_ENERGY_CACHE_KEY)
        removeCache(FINANCE_INFO_CACHE_KEY)
        removeCache(ACCOUNT_CACHE_KEY)
        removeCache(VIP_REMIND_INFO_KEY)
    }
}
