/*
 * Watches the app moving between foreground and background and, after a long enough stay in the
 * background, preloads a hot-start splash ad and opens HBHotSplashActivity over the returning
 * screen. registerForegroundListener goes through AdsBaseUtil.runOnUiThread to registration, where
 * an AtomicBoolean allows one status listener per process, and only when AbTestVersionGate is
 * enabled. onBackgrounded stamps lastBackgroundTime. onForegroundResumed measures the gap and
 * resolves a page id, and the preload callback launches the activity only if that same activity is
 * still alive, on top and resolves to the same page id. Each outcome is reported back on the
 * preload result.
 */
package com.cytavel.advertbundle.splash.hotsplash

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.splash.IHotSplashInterface
import com.cytavel.ads.library_ads_base.utils.AdsBaseUtil
import com.cytavel.ads.widget.splash.hotsplash.core.HBSplashLoader
import com.cytavel.ads.widget.splash.hotsplash.provider.IHBSplashAdDataProvider
import com.cytavel.advertbundle.utils.AbTestVersionGate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.configcenterclient.ConfigCenterManager
import java.util.concurrent.atomic.AtomicBoolean

object HotSplashManager {
    private const val PORTAL_ACTIVITY_NAME = "com.cytavel.atlas.business.portal.PortalActivity"

    private const val HOT_SPLASH_AD_UNIT_ID = "HOT_SPLASH_AD_UNIT_ID_PLACEHOLDER"

    /**
     * Flipped from false to true once by compareAndSet and never reset, so later calls never add a
     * second listener.
     */
    private val registered = AtomicBoolean(false)

    /**
     * Read from the Platform module config on first use and then cached; if the lookup throws, the
     * value falls back to true, which disables back in the splash activity.
     */
    private val backCloseDisabled by lazy {
        kotlin.runCatching {
            val config =
                ConfigCenterManager.getInstance().getModuleConfig("Platform")
            config.getBoolean("hot_splash_disable_back_close", true)
        }.getOrNull() ?: true
    }

    /**
     * 注册前后台切换监听
     */
    fun registerForegroundListener(context: Context) {
        AdsBaseUtil.runOnUiThread {
            registerCallbacks(context)
        }
    }

    private fun registerCallbacks(context: Context) {
        runCatching {
            // The gate is checked before compareAndSet, so while it is disabled the flag stays
            // false and a later call can still register.
            if (AbTestVersionGate.isEnabled(context)
                && registered.compareAndSet(false, true)
            ) {
                AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
                    override fun onForeground(activity: Activity?) {
                        if (activity == null) {
                            return
                        }
                        if (activity.isFinishing || activity.isDestroyed) {
                            return
                        }
                        // When HBMobileAds.strategy equals 101, the foreground event is ignored
                        // and no hot splash is tried.
                        if (HBMobileAds.strategy == 101) {
                            //该策略下不展示热开屏
                            return
                        }
                        // Exceptions from the foreground handling are logged here instead of
                        // propagating into the app status listener.
                        runCatching {
                            onForegroundResumed(activity)
                        }.onFailure { error ->
                            loge(error.toString())
                        }
                    }

                    override fun onBackground(activity: Activity?) {
                        onBackgrounded(activity)
                    }
                })
            }
        }.onFailure { error ->
            loge(error.toString())
        }
    }

    /**
     * Holds the time of the most recent background event and is overwritten on each one; it is
     * null until the first one happens.
     */
    private var lastBackgroundTime: Long? = null

    private fun onBackgrounded(activity: Activity?) {
        lastBackgroundTime = System.currentTimeMillis()
        logd("切换到后台 ${activity?.javaClass?.name}")
    }

    private fun onForegroundResumed(activity: Activity) {
        // With no recorded background time, the start defaults to now, so the duration comes out
        // near zero and stays below any non-negative minimum.
        val backgroundStartTime = lastBackgroundTime ?: System.currentTimeMillis()
        // Example: backgrounded at 10_000 ms and foregrounded at 45_000 ms gives 35_000 ms. That
        // passes a 30_000 ms minimum, while exactly 30_000 ms would not, because the check is
        // strictly greater.
        val backgroundDurationMillis = System.currentTimeMillis() - backgroundStartTime
        logd(
            "切换到前台, 后台时长 ${backgroundDurationMillis} ${
                AbTestVersionGate.isEnabled(activity)
            } ${activity.javaClass.canonicalName} ${SplashWhiteList.getMinDurationMillis()}"
        )

        // The splash is only tried after a background stay longer than
        // SplashWhiteList.getMinDurationMillis().
        if (AbTestVersionGate.isEnabled(activity)
            && backgroundDurationMillis > SplashWhiteList.getMinDurationMillis()
        ) {
            //符合热开屏的流程
            val pageId = resolvePageId(activity)
            if (pageId.isNullOrBlank()) {
                //空的pageId
                return
            }
            // The preload callback can arrive after the user has moved on, so onSuccess checks the
            // screen state again instead of trusting the state captured here.
            HBSplashLoader.preloadSplashWithHotBoot(
                HOT_SPLASH_AD_UNIT_ID,
                pageId,
                object : IHBSplashAdDataProvider.IProviderPreloadCallback {
                    override fun onSuccess(result: IHBSplashAdDataProvider.IPreloadAdResult) {
                        val topActivity = ActivityUtils.getTopActivity()
                        // Launches only when the original activity is still alive and is still the
                        // top activity.
                        if (ActivityUtils.isActivityAlive(activity) && topActivity == activity) {
                            // The page id is resolved again because the visible fragment of the
                            // portal activity may have changed during the preload.
                            val dstPageId = resolvePageId(topActivity)
                            if (dstPageId == pageId) {
                                HBHotSplashActivity.launch(
                                    activity,
                                    HOT_SPLASH_AD_UNIT_ID,
                                    pageId,
                                    backCloseDisabled
                                )
                                // Show success is reported right after launch is called, since
                                // launch returns without waiting for the ad to appear.
                                result.doCallShowSuccess()
                            } else {
                                result.doCallShowFailed("topPageID: $dstPageId 和 $pageId 不相同")
                            }
                        } else {
                            // Each rejection passes a distinct reason string: destroyed activity,
                            // different top activity, or page id mismatch.
                            if (!ActivityUtils.isActivityAlive(activity)) {
                                result.doCallShowFailed("$activity 已经被销毁")
                            } else {
                                if (topActivity != activity) {
                                    result.doCallShowFailed("${topActivity?.javaClass?.canonicalName} 不是 ${activity.javaClass.canonicalName}")
                                } else {
                                    result.doCallShowFailed("其他拒绝原因")
                                }
                            }
                        }
                    }

                    override fun onFailed(code: Int, errorMsg: String) {

                    }
                })
        }
    }

    /**
     * Classes without a canonical name resolve to null. An activity implementing
     * IHotSplashInterface supplies its own id, filtered by SplashWhiteList. Other activities are
     * looked up by class name in the whitelist. Only the portal activity goes on to check its
     * visible top-level BaseFragment in the same two ways, and any other case returns null, which
     * means no splash.
     */
    private fun resolvePageId(activity: Activity): String? {
        val canonicalName = activity.javaClass.canonicalName ?: return null
        if (activity is IHotSplashInterface) {
            val hotSplashPageUnitId = activity.getPageUnitID()
            return SplashWhiteList.filterPageUnitId(hotSplashPageUnitId)
        } else {
            val activityPageId =
                SplashWhiteList.getActivityName(canonicalName)
            if (!activityPageId.isNullOrBlank()) {
                return activityPageId
            }

            if (canonicalName == PORTAL_ACTIVITY_NAME) {
                val appCompatActivity = activity as? AppCompatActivity ?: return null
                val baseFragment =
                    appCompatActivity.supportFragmentManager.fragments.firstOrNull {
                        it.isVisible && it is BaseFragment && it.parentFragment == null
                    } ?: return null
                val fragmentCanonicalName = baseFragment.javaClass.canonicalName ?: return null
                logd("当前可见的fragment $fragmentCanonicalName")
                return if (baseFragment is IHotSplashInterface) {
                    val hotSplashPageUnitId = baseFragment.getPageUnitID()
                    return SplashWhiteList.filterPageUnitId(hotSplashPageUnitId)
                } else {
                    SplashWhiteList.getFragmentName(fragmentCanonicalName)
                }
            }
            return null
        }
    }
}
