/*
 * Chooses fallback reward-ad sources for an ad unit from a remote config map, loads them one at a
 * time into a container view, and shows the loaded view in a dialog fragment. initData must run
 * before loadFallbackAd, because it builds the ordered list that loadNextAd walks through with
 * currentIndex. Each failed load records its error in extraMessage and moves to the next source. A
 * success, or running out of sources, calls reportEnd, which sends the last id, the elapsed time
 * and the collected errors to session.
 */
package com.cytavel.ads.widget.rewardad.failpage

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.reporter.HBRewardAdSession
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.rewardad.HBRewardFallPageConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.ui.util.ScreenUtil as ScreenUtils
import org.json.JSONObject

/**
 * 激励视频兜底控制器
 */
class RewardFallbackController {

    interface RewardFallbackLoadListener {

        fun onRewardAdClosed()

        fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle)

        fun onLoadSuccess()

        fun onLoadFailed(errorCode: Int, message: String)
    }

    var session: HBRewardAdSession? = null
    /**
     * Built once per instance from the "Platform" module config. Any exception while reading or
     * parsing the key leaves it null, and then every lookup below yields nothing.
     */
    private val fallPageConfig = kotlin.run {
        val moduleConfig = ConfigCenterManager.getInstance().getModuleConfig("Platform")
        try {
            val config = moduleConfig.getString("ads_reward_video_fallback_config", "")
            val dataType = object : TypeToken<Map<String, HBRewardFallPageConfig>>() {
            }.type
            JsonUtils.fromJson<Map<String, HBRewardFallPageConfig>>(config, dataType)
        } catch (e: Exception) {
            null
        }
    }
    private var adUnitId: String? = null
    private var fallbackAdDataList: ArrayList<HBAdSourcesBean>? = null
    /**
     * -1 means no source has been tried yet. loadNextAd increments it before use, so the first
     * attempt reads index 0.
     */
    private var currentIndex = -1

    private var hbContainerAdView: HBContainerAdView? = null

    var isLoadSuccess = false

    private var loadListener: RewardFallbackLoadListener? = null
    var extraMessage = JSONObject()

    /**
     * 初始化数据
     */
    fun initData(adUnitId: String?, adSourcesBeans: List<HBAdSourcesBean>?) {
        // A null id returns early and leaves any earlier list in place.
        adUnitId ?: return
        this.adUnitId = adUnitId
        val filterAdSourcesBeanList = arrayListOf<HBAdSourcesBean>()
        val rewardFallPageConfig = fallPageConfig?.get(adUnitId)
        val thirdAdUnitId = rewardFallPageConfig?.thirdConfig?.adUnitId
        val selfAdUnitId = rewardFallPageConfig?.config?.adUnitId
        // Third-party matches come first and self matches second, with duplicates kept. For
        // example, third id A, self id B and sources [B, A, A] give [A, A, B].
        adSourcesBeans?.forEach {
            //根据三方adUnitId过滤数据
            if (!thirdAdUnitId.isNullOrEmpty() && it.impid == thirdAdUnitId) {
                filterAdSourcesBeanList.add(it)
            }
        }
        adSourcesBeans?.forEach {
            //根据自研adUnitId过滤数据，过滤结果放置第二位
            if (!selfAdUnitId.isNullOrEmpty() && it.impid == selfAdUnitId) {
                filterAdSourcesBeanList.add(it)
            }
        }
        fallbackAdDataList = filterAdSourcesBeanList
    }

    /**
     * Ids come out in the same order initData uses, third-party first. Only null ids are skipped
     * here, so an empty id is still added.
     */
    fun getFallbackIds(adUnitId: String?): List<String> {
        val result = arrayListOf<String>()
        adUnitId ?: return result
        fallPageConfig ?: return result
        val rewardFallPageConfig = fallPageConfig[adUnitId] ?: return result
        rewardFallPageConfig.thirdConfig?.adUnitId?.let { result.add(it) }
        rewardFallPageConfig.config?.adUnitId?.let { result.add(it) }
        return result
    }



    fun isNeedHandlerFallback(): Boolean {
        return !fallbackAdDataList.isNullOrEmpty()
    }

    /**
     * The page can open only after one fallback source has reported loaded.
     */
    fun isNeedJumpFallback() = isNeedHandlerFallback() && isLoadSuccess

    fun loadFallbackAd(context: Context, listener: RewardFallbackLoadListener) {
        loadListener = listener
        // Each call creates a new view and replaces the listener, so results from an earlier view
        // no longer reach this controller.
        hbContainerAdView = HBContainerAdView(context)
        val layoutParams = RelativeLayout.LayoutParams(
            ScreenUtils.getScreenWidth(context),
            ScreenUtils.getScreenHeight(context)
        )
        hbContainerAdView?.layoutParams = layoutParams
        hbContainerAdView?.setOnAdEventListener(object :
            HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // Reports the source that just loaded, before the success flag and callback.
                reportEnd(getIdForIndex(currentIndex))
                isLoadSuccess = true
                loadListener?.onLoadSuccess()
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                super.onAdFailedToLoad(errorCode, message)
                reportErrorMessage(getIdForIndex(currentIndex), errorCode, message)
                // Passes this failure's code along, so it becomes the final error if no sources
                // remain.
                loadNextAd(errorCode, message)
            }
        })
        loadFirstFallbackAd()
    }

    fun reportErrorMessage(adUnitId: String?, errorCode: Int, message: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("errorCode", errorCode)
        jsonObject.put("message", message)
        // Errors are keyed by ad unit id, with null stored under "". A repeated id overwrites its
        // earlier entry.
        extraMessage.put(adUnitId ?: "", jsonObject)
    }

    var startTime = 0L

    fun reportStart() {
        startTime = System.currentTimeMillis()
    }

    fun reportEnd(fallbackLastAdUnitId: String?) {
        fallbackLastAdUnitId?.let { session?.reportFallbackLastAdUnitId(it) }
        // If reportStart was never called, startTime stays 0 and the duration equals the current
        // epoch milliseconds.
        session?.reportFallbackDurationTime(System.currentTimeMillis() - startTime)
        session?.reportExtraMessage(extraMessage.toString())
    }


    fun jumpFallbackPage(context: Activity) {
        // Any other Activity returns silently, and the listener gets no callback.
        if (context !is FragmentActivity) return
        val fragment = RewardFailFragment()
        fragment.adView = hbContainerAdView
        fragment.rewardFallbackListener = object : IRewardFallbackListener {
            override fun onRewardArrived() {
                val extra = Bundle()
                extra.putInt("code", 0)
                extra.putString("msg", "success")
                loadListener?.onRewardAdRewardArrived(true, extra)
            }

            override fun onRewardClosed() {
                loadListener?.onRewardAdClosed()
            }

            override fun onRewardFailed(errorCode: Int, message: String) {
                loadListener?.onLoadFailed(errorCode, message)
            }
        }
        fragment.show(context.supportFragmentManager.beginTransaction(), "RewardFailFragment")
    }

    private fun loadFirstFallbackAd() {
        currentIndex = -1
        // This code and the default message surface only when the list is null or empty. Index 0
        // is then not below size 0, so the load fails at once and reports "" as the last id.
        loadNextAd(-1, "加载失败")
    }

    private fun loadNextAd(errorCode: Int, message: String?) {
        currentIndex += 1
        // A null list counts as size 0.
        if (currentIndex >= (fallbackAdDataList?.size ?: 0)) {
            // currentIndex - 1 is the last source that was tried.
            reportEnd(getIdForIndex(currentIndex - 1))
            loadListener?.onLoadFailed(errorCode, message ?: "")
            return
        }
        val fallbackAdData = fallbackAdDataList?.get(currentIndex)
        hbContainerAdView?.setAdUnitId(fallbackAdData?.impid)
        hbContainerAdView?.loadPlaceholder(fallbackAdData)
    }

    /**
     * An out-of-range index or a null impid yields "".
     */
    private fun getIdForIndex(index: Int) = if (index < 0 || index >= (fallbackAdDataList?.size
            ?: 0)
    ) "" else fallbackAdDataList?.get(index)?.impid ?: ""
}
