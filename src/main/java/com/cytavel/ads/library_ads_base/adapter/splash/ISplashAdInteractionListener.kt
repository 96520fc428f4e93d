/*
 * Receives show, click and close events from a displayed splash ad, with an integer close type.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

interface ISplashAdInteractionListener{

    fun onAdShow()

    fun onAdClick()

    fun onAdClose(closeType:Int)
}
