/*
 * Entry points for a reward task: load with a listener or a callback, then destroy.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.RewardAdConfig

interface RewardTaskPresenter {

    fun loadWithListener(config: RewardAdConfig, rewardListener: RewardListener?)
    fun loadWithCallback(config: RewardAdConfig, taskCallback: TaskCallback?)
    fun destroy()
}
