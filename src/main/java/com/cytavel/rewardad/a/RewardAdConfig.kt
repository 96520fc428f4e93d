/*
 * Constants for the rewarded-video ad flow, plus two helpers: a main-thread guard and a retry-code
 * check.
 */
package com.cytavel.rewardad.a

import android.os.Looper

/**
 * 激励视频广告配置常量
 */
object RewardAdConfig {
  
  const val TAG = "HBAndroidRewardAd"
  
  /** 应用ID */
  const val appId = "YOUR_APP_ID"
  
  const val MAX_RETRY = 4

  const val REWARD_VIDEO_PATH = "/reward_ad/reward_video"

  /** 无广告提示语 */
  const val NO_AD_MESSAGE = "当前暂无广告返回，请稍后刷新页面后重试"

  @Throws(RuntimeException::class)
  fun checkMainThread() {
    // The two loopers are compared to detect the main thread, so any other thread throws,
    // including one that has no Looper.
    if (Looper.getMainLooper() != Looper.myLooper()) {
    throw RuntimeException("只能运行在主线程!!")
  }
  }

  /**
   * Only CODE_TIMEOUT and CODE_INVALID_SLOT return true; every other code, including success,
   * returns false.
   */
  fun isRetryCode(code: Int): Boolean = when (code) {
    ErrorCodes.CODE_TIMEOUT,
    ErrorCodes.CODE_INVALID_SLOT
    -> true

    else -> false
  }
  
}
