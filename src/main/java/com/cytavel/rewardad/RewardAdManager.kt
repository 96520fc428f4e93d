/*
 * Serves as the SDK entry point: init stores the given options as AdConfigManager.config, and
 * createRewardTask returns a new RewardTaskImpl for the given Activity on each call.
 */
package com.cytavel.rewardad

import android.app.Activity
import android.content.Context
import com.cytavel.rewardad.configs.AdConfigManager
import com.cytavel.rewardad.configs.RewardAdConfig
import com.cytavel.rewardad.presenter.RewardTaskImpl
import com.cytavel.rewardad.presenter.RewardTaskPresenter

/**
 * Sdk的入口类
 */
object RewardAdManager {
    fun init(context: Context, options: RewardAdConfig) {
        AdConfigManager.config = options
    }

    fun createRewardTask(context: Activity): RewardTaskPresenter {
        return RewardTaskImpl(context)
    }
}
