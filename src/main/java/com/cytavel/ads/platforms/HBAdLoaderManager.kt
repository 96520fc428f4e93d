/*
 * Keeps one ad loader per creative in a concurrent map: loaders are built when a source bean is
 * preloaded and are later looked up by creative. initLoader rebuilds the whole map only when the
 * source bean differs from the last one, releasing the old loaders first. onResume, bindTracker,
 * releaseItem and release lock the map, forward the call to the loaders and print any exception.
 * release also clears lastAdSourceBean, so a later initLoader with the same bean builds fresh
 * loaders.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.platforms.adv.HBPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader
import com.cytavel.ads.platforms.feed.HBPLFeedAdLoader
import com.cytavel.ads.widget.HBContainerManager
import java.util.concurrent.ConcurrentHashMap

/**
 * 负责管理 PLA adv adloader的实例
 */
class HBAdLoaderManager {

    //统一管理
    private val loaderMap = ConcurrentHashMap<HBAdCreativeBean, IPLAdLoader>()

    //上一次加载的广告
    private var lastAdSourceBean : HBAdSourcesBean? = null

    // 根据模板ID和slotType, 创造广告Loader
    private fun createPLAdLoader(
        context: Context,
        slotType:Int?,
        templateId: String?
    ): IPLAdLoader {
        // A feed slot with the feed template gets a feed loader, and a non-feed or null slot type
        // with the banner template gets a banner loader; every other case gets a native loader.
        // For example, slotType null with "_temp_feed_ad_" gives a native loader.
        return if(slotType != null && slotType == HBContainerManager.FEED_AD){
            if (templateId == "_temp_feed_ad_"){
                HBPLFeedAdLoader(context)
            } else {
                HBPLAdvNativeAdLoader(context)
            }
        } else {
            if (templateId == "_temp_banner_ad_"){
                HBPLBannerAdLoader(context)
            } else {
                HBPLAdvNativeAdLoader(context)
            }
        }
    }

    fun onResume(){
        kotlin.runCatching {
            TryCatch()
            // The lock keeps this pass from running alongside initLoader inserts or a release;
            // getAdLoader reads without it.
            synchronized(loaderMap){
                loaderMap.forEach {
                    it.value.onResume()
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * 多个广告在预加载时, 通过本方法为每个创意创建对应的loader
     */
    fun initLoader(context: Context, adSourceBean: HBAdSourcesBean) {
        val slotType = adSourceBean.ext?.slotType
        adSourceBean.creative?.let { list ->
            if(list.isNotEmpty()){
                // Equality is that of HBAdSourcesBean, so an equal bean keeps the existing loaders
                // and ignores the new context. A null or empty creative list also leaves them
                // untouched.
                if (adSourceBean != lastAdSourceBean){
                    release()
                    list.forEach { item->
                        synchronized(loaderMap){
                            // Every creative uses the slot type of its source bean. Equal
                            // creatives share one key, so the last loader created for them is the
                            // one kept.
                            loaderMap[item] = createPLAdLoader(context, slotType, item.templateId)
                        }
                    }
                    lastAdSourceBean = adSourceBean
                }
            }
        }
    }

    fun getAdLoader(creative: HBAdCreativeBean?): IPLAdLoader? {
        // Returns null when initLoader made no loader for this creative.
        return loaderMap[creative]
    }

    /**
     * 移除当前页面的loader
     * 适用单个广告离开预加载范围移除的场景
     */
    fun releaseItem(creative: HBAdCreativeBean?) {
        // A null creative does nothing.
        creative ?: return
        kotlin.runCatching {
            TryCatch()
            synchronized(loaderMap){
                //先移除, 再释放
                loaderMap.remove(creative)?.let {
                    it.release()
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * 给页面对应的广告绑定埋点信息
     * 适用多个广告预加载的场景
     */
    fun bindTracker(tracker: ITracker){
        kotlin.runCatching {
            TryCatch()
            synchronized(loaderMap){
                loaderMap.forEach {
                    // Only loaders present now are bound; loaders built by a later initLoader need
                    // another call.
                    it.value.bindTracker(tracker)
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun release() {
        kotlin.runCatching {
            TryCatch()
            synchronized(loaderMap){
                loaderMap.forEach {
                    it.value.release()
                }
                // If a loader's release throws, the clear and the reset below are skipped and the
                // remaining loaders stay in the map.
                loaderMap.clear()
                lastAdSourceBean = null
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

}
