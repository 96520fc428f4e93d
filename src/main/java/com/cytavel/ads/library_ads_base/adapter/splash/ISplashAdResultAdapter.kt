/*
 * Contract for a loaded splash ad. It renders into a container the caller supplies, reports show
 * success or failure to a show listener, accepts an interaction listener for later events, and
 * exposes its view.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

interface ISplashAdResultAdapter :IAdResultAdapter{

    fun showAd(container:ViewGroup,listener: IHBPLSplashAdShowListener)

    fun setSplashAdInteractionListener(listener: ISplashAdInteractionListener)

    fun getView():View
}
