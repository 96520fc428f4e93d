/*
 * Drives a cached splash ad. showAd copies the ad fields into presenter state, then showCachedAd
 * looks for the media file named after the content id and checks a per-content daily limit in
 * shared preferences. If both pass, it shows an image, GIF or video according to mediaType,
 * reports a page view and records the show; if any step fails, onAdDismissed finishes the splash
 * and cancels the skip timer. Only images get the presenter's countdown, clicks open the redirect
 * URL and dismiss one second later, and lifecycle callbacks are forwarded to the view.
 */
package com.cytavel.advertbundle.splash.presenter

import android.content.Context
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import com.hello.rover.R
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.advertbundle.utils.UrlUtils2
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.util.FileUtils
import com.cytavel.publicbundle.util.SharedPrefsUtil
import org.apache.commons.io.FilenameUtils
import java.io.File
import java.util.ArrayList
import kotlin.math.roundToInt

class SplashPresenter(context: Context, view: SplashContract.View2) :
  BasePresenter(context, view), SplashContract {

  companion object {
    const val SPLASH_AD_EVENT_NAME = "开屏广告"
  }

  /**
   * view
   */
  val splashView = view

  /**
   * 定时器
   */
  private var skipTimer: CountDownTimer? = null

  /**
   * 单位时间
   */
  private val tickUntilFinished: Long = 1000L

  private var clickJumped: Boolean = false

  /**
   * Set from the ad data; onAdClicked does nothing while this is false.
   */
  private var canClick: Boolean = false

  private var contentId: String? = null
  private var contentName: String? = null
  private var redirectUrl: String? = null

  /**
   * 广告类型
   */
  private var mediaType: Int = -1

  /**
   * 最后显示停留时间
   */
  private var pausedRemaining: Int = 0

  /**
   * A null info or a null contentId dismisses the splash at once. dailyShowTime is passed as the
   * daily show count, and showTime as the skip wait in seconds.
   */
  override fun showAd(info: AdInfo?) {
    if (info != null) {
      canClick = info.canClick
      mediaType = info.mediaType
      contentId = info.contentId
      contentName = info.contentName
      redirectUrl = info.redirectUrl
      if (contentId != null) {
        showCachedAd(contentId!!, info.dailyShowTime, info.showTime)
        return
      }
    }
    onAdDismissed()
  }

  private fun findActiveAd(data: ArrayList<AdInfo>?): AdInfo? {
    data?.forEach { ad ->
      val timeNow = System.currentTimeMillis()
      if (timeNow >= ad.startTime && timeNow < ad.endTime) {
        return ad
      }
    }
    return null
  }

  private fun showCachedAd(contentId: String, dailyShowCount: Int, skipWaitSec: Int) {
    val splash = FileUtils.getFilePath(context, Environment.DIRECTORY_DCIM)
    var isWithInDailyLimit = false
    if (splash != null) {
      // FilenameUtils.getName keeps only the last path segment, so a contentId of "a/b/c.jpg" is
      // looked up as c.jpg in the directory returned for DIRECTORY_DCIM.
      val file = File(splash, FilenameUtils.getName(contentId))
      // Appending contentId to both preference keys gives each ad its own count and time entries.
      // The limit is checked here before showing, and recordShow updates it only after a
      // successful show.
      isWithInDailyLimit =
        SharedPrefsUtil.isWithinLimit(context, "last_freedeposit_ridecard_count" + contentId,
          "last_freedeposit_ridecard_time" + contentId, dailyShowCount)
      if (file.exists() && isWithInDailyLimit) {
        when (mediaType) {
          0 -> {
            splashView.showImage(file)
            // Only the image branch starts the presenter's skip countdown, using showTime as
            // seconds.
            startSkipCountdown(skipWaitSec)
          }
          1 -> {
            splashView.showGif(file)
          }
          2 -> {
            splashView.showVideo(file)
          }
        }
        splashView.onAdShown()
        val params: HashMap<String, String> = hashMapOf("flagType" to contentId,
          "flagValue" to (contentName ?: ""))
        UbtReporter.reportPageView("营销", SPLASH_AD_EVENT_NAME, params)
        SharedPrefsUtil.recordShow(context, "last_freedeposit_ridecard_count" + contentId,
          "last_freedeposit_ridecard_time" + contentId)
        return
      }
    }
    onAdDismissed()
  }

  private fun startSkipCountdown(skipTimeWithSec: Int) {
    // The timer is built once; calling start on an existing CountDownTimer restarts it from its
    // full duration.
    if (skipTimer == null) {
      skipTimer = object : CountDownTimer((skipTimeWithSec * 1000).toLong(), tickUntilFinished) {
        override fun onTick(millisUntilFinished: Long) {
          val skipToTime = getString(R.string.ad_skip_to_time)
          // Example: with skipWaitSec 5 the timer runs 5000 ms with 1000 ms ticks, and a tick at
          // 3998 ms rounds to 4 seconds for the skip text.
          val seconds = (millisUntilFinished.toFloat() / 1000.0f).roundToInt()
          splashView.showSkipText(String.format(skipToTime, seconds))
        }

        override fun onFinish() {
          this@SplashPresenter.onAdDismissed()
        }
      }
    }
    skipTimer?.start()
  }

  private fun cancelSkipTimer() {
    skipTimer?.cancel()
    // Clearing the reference lets a later startSkipCountdown build a fresh timer.
    skipTimer = null
  }

  override fun onAdDismissed() {
    this.splashView.finishSplash()
    cancelSkipTimer()
  }

  override fun onAdClicked() {
    if (canClick) {
      clickJumped = true
      cancelSkipTimer()
      val urlRouter = UrlRouter.create(context)
        .setUrl(UrlUtils2.appendAccessOrigin(redirectUrl, "app_kp01"))
        .setChannel("kpgg")
      AdvertSdk.startWebPageDeferred(context, false, urlRouter)
      val click: HashMap<String, String> = hashMapOf("contentId" to (contentId ?: ""),
        "contentName" to (contentName ?: ""), "resourceId" to "kp01", "resourceType" to "2")
      UbtReporter.reportClick("营销", SPLASH_AD_EVENT_NAME, "kp01", click)
      // The no-argument Handler posts to the calling thread's Looper and dismisses the splash
      // after tickUntilFinished, which is 1000 ms.
      Handler().postDelayed({ onAdDismissed() }, tickUntilFinished)
    }
  }

  override fun onStop() {
    super.onStop()
    this.splashView.stopAd()
  }

  override fun onPause() {
    super.onPause()
    this.splashView.pauseAd()
    // Only video saves the remaining time on pause; for other media types, pausedRemaining is not
    // updated and resumeCountdown is never called.
    if (mediaType == 2) {
      pausedRemaining = splashView.getRemainingTime()
    }
  }

  override fun onResume() {
    super.onResume()
    this.splashView.resumeAd()
    if (mediaType == 2) {
      this.splashView.resumeCountdown(pausedRemaining)
    }
  }

  override fun onDestroy() {
    // The skip timer is cancelled before the base teardown, so its onFinish cannot call
    // finishSplash after destruction.
    cancelSkipTimer()
    super.onDestroy()
  }

}
