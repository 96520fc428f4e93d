/*
 * Pairs the two sides of loading: RewardModel starts a load with an AdReportSession and is
 * released on teardown. RewardView receives load results, playback changes and next-config events,
 * and RewardTaskImpl implements it.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity

interface RewardContract {
    interface RewardModel {
        fun startLoad(session: AdReportSession)
        fun startLoadWithCallback(session: AdReportSession)
        fun release()

    }


    interface RewardView {
        fun onTaskReady()
        fun onError(code: Int, errmsg: String?)
        fun onAdShowed()
        fun onAdClosed()
        fun onPlayFinished(jReward: Boolean, code: Int, msg: String?)
        fun onPlayStateChanged(isPlaying: Boolean)
        fun showToast(message: String?)
        fun checkNextConfig()
        fun loadDsl(activity: Activity, styleUrl: String, data: HashMap<String, Any>)
        fun onNextConfigFailed(code: Int, msg: String)

    }

}
