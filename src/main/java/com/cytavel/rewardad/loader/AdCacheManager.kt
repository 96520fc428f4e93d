/*
 * Holds at most one loaded reward ad view in a LiveData that observers watch. cacheAd stamps the
 * time and publishes the view. Each getAdLiveData call first clears a value older than the expiry.
 * A separate loaded flag and cachedAdId record that a load finished.
 */
package com.cytavel.rewardad.loader

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.cytavel.ads.widget.rewardad.HBRewardAdView
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 广告缓存管理器
 */
object AdCacheManager {
    private val liveDataLazy = lazy { MutableLiveData<HBRewardAdView?>() }
    private val liveData: MutableLiveData<HBRewardAdView?> get() = liveDataLazy.value

    private var lastCacheTime: Long = 0L
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private var cacheExpiryMs: Int = 30 * 60 * 1000
    var cacheEnabled = true

    var loaded = AtomicBoolean(false)

    var cachedAdId: String? = null
        private set
    fun setLoadedAdId(adId: String?) {
        loaded.set(true)
        cachedAdId = adId
    }

    fun getAdLiveData(): MutableLiveData<HBRewardAdView?> {
        clearIfExpired()
        return liveData
    }

    fun cacheAd(rewardAdView: HBRewardAdView) {
        lastCacheTime = System.currentTimeMillis()
        // LiveData.setValue must run on the main thread, and the same applies to clearAd.
        liveData.value = rewardAdView
    }

    private fun clearIfExpired() {
        val now = System.currentTimeMillis()
        // Because lastCacheTime starts at 0, a read before any cacheAd always clears. After a
        // cache at time t, a read at t + 1,800,001 ms clears the value.
        if (now - lastCacheTime > cacheExpiryMs) {
            clearAd()
        }
    }

    fun clearAd() {
        liveData.value = null
    }

    fun releaseForActivity(activity: Activity?) {
        // loaded is reset and the activity's observers are removed only for an AppCompatActivity.
        // Other activities just have the value cleared.
        if (activity is AppCompatActivity) {
            loaded.set(false)
            liveData.removeObservers(activity)
        }
        clearAd()
    }
}
