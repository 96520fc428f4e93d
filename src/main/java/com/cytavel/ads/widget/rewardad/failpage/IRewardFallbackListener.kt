/*
 * Callbacks that report reward delivery, closing and failure with a code and message.
 */
package com.cytavel.ads.widget.rewardad.failpage

interface IRewardFallbackListener {

    fun onRewardArrived()
    fun onRewardClosed()
    fun onRewardFailed(errorCode: Int, erroMsg: String)

}
