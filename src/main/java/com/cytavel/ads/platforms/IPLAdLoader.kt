package com.cytavel.ads.platforms

import com.cytavel.ads.base.ITracker

/**
 * Loaders are driven by HBAdLoaderManager, which calls these for every loader it holds.
 */
interface IPLAdLoader {
    /** 生命周期发生改变的时候, 去驱动播放组件等播放初始化等, 例如刷新/改变大小, 调用pause或resume等*/
    fun onResume()

    /**
     * 释放对应的资源
     */
    fun release()

    /**
     * 绑定platform 对应的tracker实例, 与对应的adLoader进行绑定
     */
    fun bindTracker(tracker: ITracker?)
}
