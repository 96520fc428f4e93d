package com.cytavel.advertbundle.splash

/**
 *需要开屏页面实现此接口，在广告播放完毕或者失败后进行回调
 */
interface AdvertFinishCallback {

    /**
     * 开屏回调，广告播放完毕或者失败后的回调
     */
    fun onAdvertFinished()
}
