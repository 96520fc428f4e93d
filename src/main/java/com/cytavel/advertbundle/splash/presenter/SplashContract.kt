/*
 * Defines the splash-screen contract. View2 lists the display and lifecycle hooks a splash screen
 * must provide, and the outer interface, which also carries PresenterLifecycle, lists the calls
 * its presenter accepts.
 */
package com.cytavel.advertbundle.splash.presenter

import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import java.io.File

interface SplashContract : PresenterLifecycle {

  interface View2 : ContextView {

    /**
     * 加载图片
     */
    fun showImage(imgUrl: File)

    /**
     * 加载Gif
     */
    fun showGif(gifUrl: File)

    /**
     * 播放视频
     */
    fun showVideo(videoUrl: File)

    /**
     * 结束启动页
     */
    fun finishSplash()

    /**
     * 更新跳过文字
     */
    fun showSkipText(text: String)

    /**
     * 停止加载
     */
    fun stopAd()

    /**
     * 恢复加载
     */
    fun resumeAd()

    /**
     * 恢复视频
     */
    fun resumeCountdown(delay: Int)

    /**
     * 暂停
     */
    fun pauseAd()

    /**
     * 已显示广告
     */
    fun onAdShown()

    /**
     * 获取剩余展示总时间
     */
    fun getRemainingTime(): Int {
      // Views that keep this default report 0, so SplashPresenter would resume a paused video
      // countdown with 0.
      return 0
    }
  }

  /**
   * 显示广告
   */
  fun showAd(data: AdInfo?)

  /**
   * 移除启动页
   */
  fun onAdDismissed()

  /**
   * 广告点击
   */
  fun onAdClicked()
}
