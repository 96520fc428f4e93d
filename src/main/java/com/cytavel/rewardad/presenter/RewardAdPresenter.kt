/*
 * Runs a rewarded-video request for one activity: startLoad gates and times the request, then a
 * coroutine creates a server order whose advertCode and SDK type are written into the slot config.
 * With the order in hand, the presenter shows an ad already cached in AdCacheManager, waits on the
 * cache's LiveData while a preload with the same id is running, or loads a new HBRewardAdView. Ad
 * callbacks report to the session and forward to the view; a valid reward posts the order number,
 * and a successful post leads to one fetch of the next task config. The requesting flag, the
 * per-session orders map and the timedOut map are shared by these paths and the timeout callback.
 * release cancels the coroutine scope and every pending timeout.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ads.widget.rewardad.HBRewardAdView
import com.cytavel.rewardad.RewardAdConfig
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rewardad.a.AdLogger
import com.cytavel.rewardad.loader.AdCacheManager
import com.cytavel.rewardad.service.api.ApiLocator
import com.cytavel.rewardad.service.request.HBOrderRequest
import com.cytavel.rewardad.service.request.HBRewardRequest
import com.cytavel.rewardad.service.request.HBTaskRequest
import com.cytavel.rewardad.service.response.HBOrderEntity
import com.cytavel.rewardad.util.ThrottleGuard
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

internal class RewardAdPresenter(private val view: RewardContract.RewardView, context: Activity) :
  RewardContract.RewardModel {

  companion object {
    /**
     * Message what code used both to post and to remove timeouts; removeMessages also matches obj,
     * so a session only cancels its own timeout message.
     */
    private const val timeoutWhat = 1;
  }

  /**
   * Every path that builds or shows an ad view first reads this and stops on a null or finishing
   * activity.
   */
  private val activityRef = WeakReference(context)
  private val scope = ScopeHolder()
  /**
   * Filled only after an order passes every check in requestOrder; createListener refuses to build
   * a listener when this has no entry for the session.
   */
  private val orders = ConcurrentHashMap<AdReportSession, HBOrderEntity>()  // 订单信息
  private var requesting = AtomicBoolean(false)
  /**
   * True from a fired timeout until the next cancelTimeout for that session; a session with no
   * entry reads as not timed out.
   */
  private var timedOut = ConcurrentHashMap<AdReportSession, Boolean>()

  /**
   * Bound to the main looper, so the timeout callback runs on the UI thread.
   */
  private var handler = Handler(Looper.getMainLooper())

  private var timeoutMillis = 10000.toLong()

  private fun isSessionTimedOut(session: AdReportSession): Boolean = timedOut[session] == true

  private fun startTimeout(session: AdReportSession) {
    AdLogger.log("开启超时任务监听 [$timeoutMillis]")
    // requesting stays true until a load callback, a shown preloaded ad, an error or the timeout
    // clears it, so startLoad refuses new requests for at most timeoutMillis (10000 ms) if nothing
    // else answers.
    requesting.set(true)
    timedOut[session] = false
    // Message.obtain with a Runnable makes the handler run that block instead of handleMessage.
    val msg = Message.obtain(handler) {
      AdLogger.log("超时!")
      timedOut[session] = true
      requesting.set(false)
      onRequestTimeout(session)
      // reportError inside onRequestTimeout clears the flag through cancelTimeout, so it is set
      // again to keep ignoring this session's late callbacks.
      timedOut[session] = true
    }
    msg.obj = session
    msg.what = timeoutWhat
    handler.sendMessageDelayed(msg, timeoutMillis)
  }

  private fun onRequestTimeout(session: AdReportSession) {
    // The session gets its own failure report before the shared error path notifies the view.
    session.reportLoadFailure(-1007, "请求超时!")
    reportError(session, -1007, "请求超时!")
  }

  private fun cancelTimeout(session: AdReportSession?) {
    AdLogger.log("取消超时任务监听 [$timeoutMillis]")
    if (session != null) {
      handler.removeMessages(timeoutWhat, session)
      timedOut[session] = false
    } else {
      // A null session clears every pending message and callback on this handler; release uses
      // this.
      handler.removeCallbacksAndMessages(null)
    }
  }


  override fun startLoad(session: AdReportSession) {
    // 添加一次点击的防抖机制
    if (requesting.get() || ThrottleGuard.shouldThrottle(1000L)) {
      AdLogger.log("请求太频繁")
      return
    }
    session.reportStart()
    startTimeout(session)

    scope.launch {
      AdLogger.log("开始创建订单")
      requestOrder(session)
    }
  }

  /**
   * Preload path: does not touch requesting or the timeout, and does nothing while
   * AdCacheManager.loaded is already set.
   */
  override fun startLoadWithCallback(session: AdReportSession) {
    if (AdCacheManager.loaded.get()) {
      return
    }

    AdCacheManager.setLoadedAdId(session.adSlot.slotId)
    showAdView(session)
  }

  private fun showAdView(
    session: AdReportSession,
  ) {
    val activity = activityRef.get()
    if (activity == null || activity.isFinishing) {
      reportError(session, -1002, "context 被释放")
      return
    }
    val adSlotEntity: RewardAdConfig = session.adSlot
    val adId: String = adSlotEntity.slotId
    val adView = HBRewardAdView(activity)
    adView.setAdsLoadType(1)
    adView.setAdUnitId(adId)
    adView.setOnHBRewardAdViewListener(object : HBRewardAdView.IOnHBRewardAdViewListener() {

      override fun onRewardAdLoaded() {
        super.onRewardAdVideoCached()
        // The cached view is what requestOrder later finds through getAdLiveData and compares
        // against cachedAdId.
        AdCacheManager.cacheAd(adView)
        AdCacheManager.loaded.set(false)
        view.onTaskReady()
      }

      override fun onRewardAdLoadFailed(code: Int, msg: String) {
        super.onRewardAdLoadFailed(code, msg)
        AdCacheManager.clearAd()
        AdCacheManager.loaded.set(false) // 失败后允许重新加载
        view.onError(code, msg)
      }
    })
    adView.loadRewardAd()
  }

  /**
   * Fresh-load path, reached when requestOrder finds no usable cached or preloading ad.
   */
  private fun loadRewardAd(session: AdReportSession) {
    if (isSessionTimedOut(session)) {
      return
    }
    val activity = activityRef.get()
    if (activity == null || activity.isFinishing) {
      session.reportErrorEvent(-1002, "context 被释放")
      reportError(session, -1002, "context 被释放")
      return
    }
    session.reportExpose()
    val adSlotEntity: RewardAdConfig = session.adSlot
    val adView = HBRewardAdView(activity)
    // toMutableList gives the view a new list rather than the session's own.
    adView.injectPreSessionStack(session.sessionStackInfos.toMutableList())
    val adId: String = adSlotEntity.slotId
    adView.setAdUnitId(adId)
    val listener = createListener(session, adView)
    // A null listener means createListener has already reported the missing order through
    // reportError.
    if (listener != null) {
      adView.setOnHBRewardAdViewListener(listener)
    }
    adView.loadRewardAd()
  }

  /**
   * Runs inside scope.launch from startLoad, with the timeout already armed.
   */
  private suspend fun requestOrder(session: AdReportSession) {
    try {
      val adSlotEntity: RewardAdConfig = session.adSlot
      val api = ApiLocator.api
      val awaitHiResponse =
        api.createOrder(HBOrderRequest.fromAdSlot(adSlotEntity)).awaitHiResponse()

      // If the timeout fired during the network wait, it has already reported -1007, so the
      // response is dropped.
      if (isSessionTimedOut(session)) {
        return
      }
      if (!awaitHiResponse.isSuccess() || awaitHiResponse.data == null || !awaitHiResponse.data!!.isValid()) {
        orders.remove(session)
        reportError(
          session,
          -1001,
          "订单创建失败[${awaitHiResponse.msg}]"
        )
        session.reportLoadFailure(
          -1001,
          "订单创建失败[${awaitHiResponse.msg}]"
        )
        return
      }

      session.setOrder(awaitHiResponse.data as HBOrderEntity)

      val activity = activityRef.get()
      if (activity == null || activity.isFinishing) {
        reportError(session, -1002, "context 被释放")
        session.reportLoadFailure(-1002, "context 被释放")
        return
      }
      // 配置广告id
      val advertCode = awaitHiResponse.data!!.advertCode
      if (advertCode.isNullOrBlank()) {
        reportError(session, -1004, "advertCode 不能是空")
        session.reportLoadFailure(-1004, "advertCode 不能是空")
        return
      }
      // The order response decides which SDK and slot id the ad view is built from, overriding the
      // configured slot.
      adSlotEntity.sdkType = awaitHiResponse.data!!.parseSDKType()
      adSlotEntity.slotId = advertCode
      // Stored only after the validity, activity and advertCode checks pass.
      orders[session] = awaitHiResponse.data as HBOrderEntity
      val previewAdView = AdCacheManager.getAdLiveData().value
      // Status is 1 when a preload has started or a cached view exists, otherwise 0.
      session.markStatus(
        if (AdCacheManager.loaded.get() || previewAdView != null) {
          1
        } else {
          0
        }
      )
      session.reportOrderCreate()
      // Example: cachedAdId "A" and advertCode "A" with a cached view shows it at once; with no
      // view yet but loaded true, the preload is awaited; any other id loads fresh.
      if (previewAdView != null && AdCacheManager.cachedAdId == advertCode) {
        val listener = createListener(session, previewAdView)
        if (listener != null) {
          previewAdView.setOnHBRewardAdViewListener(listener)
        }
        previewAdView.showAd(activity)
        // Timeout and requesting are cleared only after showAd is called, and the cache is cleared
        // so the view is not shown twice.
        cancelTimeout(session)
        requesting.set(false)
        AdCacheManager.clearAd()
      } else if (AdCacheManager.loaded.get() && AdCacheManager.cachedAdId == advertCode) {
        val appCompatActivity = (activityRef.get() as? AppCompatActivity)
        if (appCompatActivity != null) {
          // Observing needs a LifecycleOwner, hence the AppCompatActivity cast; null emissions are
          // skipped and the armed timeout bounds the wait.
          AdCacheManager.getAdLiveData().observe(appCompatActivity) { adView ->
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing) {
              if (adView != null) {
                AdCacheManager.releaseForActivity(appCompatActivity)
                cancelTimeout(session)
                requesting.set(false)
                adView.showAd(activity)
              }
            } else {
              session.reportErrorEvent(
                -1002,
                "context 被释放"
              )
              reportError(session, -1002, "context 被释放")
            }
          }
        } else {
          // Without an AppCompatActivity the preload cannot be observed, so a new ad is loaded
          // instead.
          loadRewardAd(session)
        }
      } else {
        loadRewardAd(session)
      }

    } catch (e: Throwable) {
      e.printStackTrace()
      // kotlinx coroutine cancellation uses this exception type, so a release during the request
      // reports nothing.
      if (e !is CancellationException) {
        reportError(session, -1001, e.message.toString())
        session.reportLoadFailure(-1001, e.message.toString())
      }
    }
  }

  /**
   * Returns null after reporting -1001 when the session has no order; otherwise the listener
   * captures the order for the reward post.
   */
  private fun createListener(
    session: AdReportSession,
    adView: HBRewardAdView,
  ): HBRewardAdView.IOnHBRewardAdViewListener? {
    val order = orders[session]
    if (order == null) {
      session.reportLoadFailure(-1001, "加载激励视频时，检查订单失败")
      reportError(session, -1001, "加载激励视频时，检查订单失败")
      return null
    }

    return object : HBRewardAdView.IOnHBRewardAdViewListener() {
      override fun onRewardAdLoaded() {
        super.onRewardAdLoaded()
        // Load callbacks that arrive after a timeout are ignored so the view gets no second
        // outcome.
        if (isSessionTimedOut(session)) {
          return
        }
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
          session.reportErrorEvent(-1002, "context 被释放")
          reportError(session, -1002, "context 被释放")
          return
        }
        // Requesting is cleared and the timeout cancelled before showAd, so a slow show cannot
        // trip the timeout.
        requesting.set(false)
        session.reportClick()
        view.onTaskReady()
        cancelTimeout(session)
        adView.showAd(activity)

        session.reportComplete()
      }

      override fun onRewardAdLoadFailed(code: Int, msg: String) {
        super.onRewardAdLoadFailed(code, msg)
        if (isSessionTimedOut(session)) {
          return
        }
        session.reportErrorEvent(
          -1004,
          "激励视频加载失败 [$code: $msg]"
        )
        reportError(session, -1004, "激励视频加载失败 [$code: $msg]")
      }

      /**
       * Reward results are not gated by the timeout check; a valid one goes to the server, an
       * invalid one reaches the view as -1003 directly.
       */
      override fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle) {
        super.onRewardAdRewardArrived(isRewardValid, extra)
        session.reportRewardResult(isRewardValid)
        if (isRewardValid) {
          sendRewardMessage(session, order)
        } else {
          view.onPlayFinished(false, -1003, "激励视频权益下发失败")
        }
      }

      override fun onRewardAdVideoCached() {
        super.onRewardAdVideoCached()
        if (isSessionTimedOut(session)) {
          return
        }
      }

      override fun onRewardAdClicked() {
        super.onRewardAdClicked()
        session.reportProfitExposure()
        view.onAdShowed()
      }

      override fun onRewardAdClosed() {
        super.onRewardAdClosed()
        // isFinished is true here only if the reward post has already succeeded and called
        // markFinished.
        view.onPlayStateChanged(session.isFinished())
        adView.release()
      }

      override fun onRewardAdShowed() {
        super.onRewardAdShowed()
        session.reportProfitPage()
        view.onAdClosed()
      }
    }
  }

  /**
   * Shared failure path: callers report to the session themselves, this only resets presenter
   * state, releases the cache for the current activity and tells the view.
   */
  private fun reportError(session: AdReportSession, code: Int, msg: String) {
    cancelTimeout(session)
    requesting.set(false)
    AdCacheManager.releaseForActivity(activityRef.get())
    view.onError(code, msg)
  }

  // 上报奖励订单，成功或失败都回调结果
  private fun sendRewardMessage(session: AdReportSession, order: HBOrderEntity) {
    // Every outcome reaches the view through onPlayFinished; a failing server reply with code 500
    // and a blank msg yields "500:任务MQ通知失败", with msg "busy" it yields "500:busy".
    scope.launch {
      try {
        val api = ApiLocator.api
        val response = api
          .jumpEvent(HBRewardRequest.fromAdSlot(session.adSlot).also { it.orderNo = order.orderNo })
          .awaitHiResponse()

        if (response.isSuccess()) {
          session.markFinished()
          view.onPlayFinished(true, 0, "任务MQ通知成功")
        } else {
          var message = "${response.code}:任务MQ通知失败"
          if (!response.msg.isNullOrBlank()) {
            message = "${response.code}:${response.msg}"
          }
          view.onPlayFinished(
            false,
            -1005,
            message
          )
          session.reportApmError(-1005, message)
          AdLogger.log("send MQ failed: [-1005, $message]")
        }
      } catch (e: Throwable) {
        e.printStackTrace()
        view.onPlayFinished(
          false,
          -1005,
          e.message.toString()
        )
        session.reportApmError(-1005, e.message.toString())
        AdLogger.log("send MQ failed Exception: [-1005, ${e.message}]")
      }
      // Sits after the try/catch, so the next-task check follows only a post that marked the
      // session finished.
      if (session.isFinished()) {
        checkNextTask(session)
      }
    }
  }

  /**
   * markRewardGranted is set before launching, so a second call for the same session returns even
   * while the first fetch is still running.
   */
  private fun checkNextTask(session: AdReportSession) {
    if (session.isRewardGranted()) {
      return
    }
    session.markRewardGranted()
    scope.launch {
      try {
        view.checkNextConfig()
        val awaitHiResponse =
          ApiLocator.api.showTaskList(HBTaskRequest(session.adSlot)).awaitHiResponse()
        val activity = activityRef.get()
        // Checked after the network wait because the activity can be destroyed meanwhile, and
        // loadDsl needs a live one.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
          view.onNextConfigFailed(
            -1008,
            "检查下一个失败: activty 被释放"
          )
          return@launch
        }
        if (!awaitHiResponse.isSuccess() || awaitHiResponse.data.isNullOrEmpty()) {
          view.onNextConfigFailed(
            -1008,
            "检查下一个失败: response[${awaitHiResponse.code} ${awaitHiResponse.msg}]"
          )
        } else {
          val data = awaitHiResponse.data!!

          // Both keys are required; loadDsl then receives the whole response map, not just these
          // two values.
          val link: String? = data["displayStyleLink"] as? String
          val taskList: List<Any?>? = data["taskList"] as? List<Any?>

          if (link.isNullOrBlank() || taskList.isNullOrEmpty()) {
            view.onNextConfigFailed(
              -1008,
              "检查下一个失败: displayStyleLink 和 taskList 不能是空"
            )
          } else {
            view.loadDsl(activity, link, data)
          }
        }
      } catch (e: Throwable) {
        view.onNextConfigFailed(-1008, "检查下一个失败: $e")
      }
    }
  }

  /**
   * Cancelling the scope stops pending order, reward and next-task requests, and the null argument
   * removes every pending timeout.
   */
  override fun release() {
    scope.cancel()
    requesting.set(false)
    cancelTimeout(null)
  }


}
