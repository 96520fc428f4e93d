/*
 * Adds a render-success callback to the general ad request callbacks.
 */
package com.cytavel.ads.library_ads_base.core

interface IFeedAdRequestListener<D> : IAdRequestListener<D> {

    /**
     * feed广告渲染成功，视频类
     */
    fun onAdRenderSuccess()
}
