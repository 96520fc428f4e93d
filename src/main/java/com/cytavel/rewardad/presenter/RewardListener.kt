/*
 * Receives rewarded-ad events from RewardTaskImpl: reward earned, playback changes, load failures,
 * shown and closed ads, and next-config events. EmptyRewardListener gives no-op bodies.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.magiccube.loader.insert.WKInsert

interface RewardListener{
    fun onRewardEarned()
    fun onInsertLoaded(insert: WKInsert)
    fun onPlayStateChanged(isPlaying: Boolean)
    /**
     * Not called for retry error codes, which RewardTaskImpl drops before notifying anyone.
     */
    fun onLoadFailed(code: Int, errmsg: String?)
    fun onAdClosed()
    fun onNextConfigFailed(code: Int, msg: String)
    fun onAdShowed()
    fun onNextConfigStarted()

    /**
     * Open, with empty bodies, so a subclass can override any subset of callbacks and ignore the
     * rest.
     */
    open class EmptyRewardListener : RewardListener {

        @Override
        override fun onRewardEarned() {

        }

        @Override
        override fun onInsertLoaded(insert: WKInsert) {
        }

        @Override
        override fun onPlayStateChanged(isPlaying: Boolean) {
        }

        @Override
        override fun onLoadFailed(code: Int, errmsg: String?) {
        }

        @Override
        override fun onAdClosed() {
        }

        @Override
        override fun onNextConfigFailed(code: Int, msg: String) {
        }

        @Override
        override fun onAdShowed() {
        }

        @Override
        override fun onNextConfigStarted() {
        }

    }

}
