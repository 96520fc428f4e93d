/*
 * Groups ad material constants: keys for special template configs, integer codes for media types
 * and a cache file path key.
 */
package com.cytavel.ads.constant

object HBAdsConstant {

    //特殊配置的key
    const val IMAGE_TEMPLATE_DRAWABLE_KEY = "specialDrawable"//Drawable
    const val IMAGE_TEMPLATE_LOTTIE_KEY = "specialLottie"//Lottie

    /**
     * 物料类型
     */
    const val MEDIA_TYPE_IMAGE = 0 //图片
    const val MEDIA_TYPE_GIF = 1 //Gif
    const val MEDIA_TYPE_LOTTIE = 2 //Lottie

    const val CACHE_FILE_PATH = "_cacheFilePath"
}
