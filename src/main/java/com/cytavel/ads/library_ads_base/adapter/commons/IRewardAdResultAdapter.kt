/*
 * Result adapter for a reward ad, which takes an IRewardAdInteractionListener and is shown on a
 * given Activity.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener

/**
 * 描述 IRewardAdResultAdapter
 */
interface IRewardAdResultAdapter : IAdResultAdapter {

    fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener)

    fun show(activity: Activity)
}
