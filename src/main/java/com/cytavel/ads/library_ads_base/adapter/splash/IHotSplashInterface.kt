/*
 * Implemented by splash types that expose a page unit ID string.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

interface IHotSplashInterface {

    //热开屏专用------> 拿到pageUnitID
    fun getPageUnitID(): String
}
