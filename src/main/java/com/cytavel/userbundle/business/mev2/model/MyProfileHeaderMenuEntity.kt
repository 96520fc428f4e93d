/*
 * Carries display data for one profile header menu entry; only text and the two Lottie fields can
 * change after construction.
 */
package com.cytavel.userbundle.business.mev2.model

data class MyProfileHeaderMenuEntity(
    val shimmerAnim:Boolean = false,
    val dot:Boolean = false,
    val iconUrl: String? = null,//图标url
    val jumpUrl: String? = null,//点击跳转的url
    var text: String? = null,//文字
    var lottieJson: String? = "",//lottie动画
    var lottieNewJson: String? = "",//lottie动画

)
