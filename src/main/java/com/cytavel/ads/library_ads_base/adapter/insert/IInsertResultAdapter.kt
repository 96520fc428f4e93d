/*
 * An interstitial result adapter that accepts an interaction listener and is shown in an Activity.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/**
 * @description: 插屏结果Adapter，需要可自行扩展
 *
 */
interface IInsertResultAdapter: IAdResultAdapter {

    fun setInsertAdInteractionListener(listener: IInsertAdInteractionListener)

    /**
     * The caller supplies the Activity to show in.
     */
    fun show(activity: Activity)

}
