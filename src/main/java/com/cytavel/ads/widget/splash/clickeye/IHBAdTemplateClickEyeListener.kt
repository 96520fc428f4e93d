/*
 * Hooks a splash template view can implement to run code just before and just after the adapter's
 * click-eye ready step.
 */
package com.cytavel.ads.widget.splash.clickeye

interface IHBAdTemplateClickEyeListener {
    fun beforeDoSplashClickEyeReadyToShow()
    fun afterDoSplashClickEyeReadyToShow()
}
