package com.cytavel.rewardad.a

import android.util.Log
import com.cytavel.rewardad.configs.AdConfigManager

/**
 * Log of the reward-ad SDK: debug and info lines only in debug mode, errors always.
 */
object AdLogger {

    private const val TAG = "RewardAd"

    fun log(msg: String?) = d(msg)

    fun d(msg: String?) {
        if (AdConfigManager.isDebugMode()) Log.d(TAG, msg.orEmpty())
    }

    fun info(msg: String?) {
        if (AdConfigManager.isDebugMode()) Log.i(TAG, msg.orEmpty())
    }

    fun e(msg: String?) {
        Log.e(TAG, msg.orEmpty())
    }
}
