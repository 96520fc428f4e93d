/*
 * Settings an image template accepts: placeholder use and scale type.
 */
package com.cytavel.ads.widget.splash

import android.widget.ImageView

interface IHBImageTemplateConfig {
    fun setUsePlaceHolder(hasPlaceHolder: Boolean)
    fun setImageScaleType(scaleType: ImageView.ScaleType)
}
