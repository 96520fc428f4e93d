/*
 * Picks where ad content for a set of ad unit ids comes from, according to a Tactics value: the
 * content cache, the network fetcher, or partner sources supplied by the caller. It wraps that
 * content in a HiResponse. Partner and network sources run every creative through preFormat, which
 * fills in tracker ids, model segments and a style id. Cached content is returned as stored.
 * Network results are filtered to the request's impIds and, when openCache is true, written to or
 * cleared from HBAdContentCache.
 */
package com.cytavel.ads.dataservice

import com.cytavel.ads.base.viewmodel.BaseRepository
import com.cytavel.ads.base.viewmodel.hiResponseOf
import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.datafetcher.HBAdContentFetcher
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.imodeladapter.HBModelAdapterManager
import com.cytavel.networking.http.core.HiResponse

object AdsRepository : BaseRepository() {

    suspend fun loadAds(
        tactics: Tactics,
        openCache: Boolean,
        extras: Map<String, Any?>?,
        partnerData: HBAdSourcesBean? = null,
        vararg adUnitId: String
    ): HiResponse<HBAdContent>? {
        val adRequest = HBAdRequest(extras, *adUnitId)
        // ReadNet and ReadNetAndCache take the same path; whether the cache is written depends
        // only on openCache. ReadPartner gives null when partnerData is null.
        val response: HiResponse<HBAdContent>? = when (tactics) {
            //读取缓存
            Tactics.ReadCache -> {
                getCacheAdsData(adRequest)
            }

            //读取网络
            Tactics.ReadNet,
            Tactics.ReadNetAndCache -> {
                getNetAdsData(adRequest, openCache)
            }

            //读取缓存，读不到，读取网络
            Tactics.ReadCacheAndNet -> {
                // The network is tried only when getCacheAdsData returns null, which happens for
                // null or empty cached content.
                getCacheAdsData(adRequest) ?: getNetAdsData(adRequest, openCache)
            }

            //读取合作方数据
            Tactics.ReadPartner -> {
                getPlaceholderData(adRequest, partnerData)
            }
        }
        return response
    }


    suspend fun loadAdsByPlaceholderDataList(
        tactics: Tactics,
        openCache: Boolean,
        extras: Map<String, Any?>?,
        partnerData: List<HBAdSourcesBean>? = null,
        vararg adUnitId: String
    ): HiResponse<HBAdContent>? {
        val adRequest = HBAdRequest(extras, *adUnitId)
        val response: HiResponse<HBAdContent>? = when (tactics) {
            //读取缓存
            Tactics.ReadCache -> {
                getCacheAdsData(adRequest)
            }

            //读取网络
            Tactics.ReadNet,
            Tactics.ReadNetAndCache -> {
                getNetAdsData(adRequest, openCache)
            }

            //读取缓存，读不到，读取网络
            Tactics.ReadCacheAndNet -> {
                getCacheAdsData(adRequest) ?: getNetAdsData(adRequest, openCache)
            }

            //读取合作方数据
            Tactics.ReadPartner -> {
                // This is the only difference from loadAds: partner data comes as a list, and a
                // null or empty list yields a null response.
                getPlaceholderDataList(adRequest, partnerData)
            }
        }
        return response
    }


    /**
     * 预生成PlaceholderData
     * */
    internal fun preloadFormatPlaceHolderData(placeholderData: HBAdSourcesBean?) {
        // map is used only for its side effect; preFormat changes each creative in place and the
        // mapped list is discarded.
        placeholderData?.creative?.map {
            preFormat(it)
        }
    }


    private suspend fun getPlaceholderData(
        request: HBAdRequest,
        placeholderData: HBAdSourcesBean?
    ): HiResponse<HBAdContent>? {
        return if (placeholderData == null) {
            null
        } else {
            val sourceArrayList = ArrayList<HBAdSourcesBean>()
            preloadFormatPlaceHolderData(placeholderData)
            sourceArrayList.add(placeholderData)
            // The response has code 0, an empty message and a single-element source list.
            hiResponseOf(0, "", HBAdContent(sourceArrayList))
        }
    }

    /**
     * 获取占位数据
     * */
    private fun getPlaceholderDataList(
        adRequest: HBAdRequest,
        placeholderDatas: List<HBAdSourcesBean>?
    ): HiResponse<HBAdContent>? {

        // isNullOrEmpty smart-casts the list, so the else branch can use it as non-null.
        return if (placeholderDatas.isNullOrEmpty()) {
            null
        } else {
            val sourceBeans = ArrayList<HBAdSourcesBean>()
            placeholderDatas.forEach {
                it.creative?.map {
                    preFormat(it)
                }
            }
            sourceBeans.addAll(placeholderDatas)
            hiResponseOf(0, "", HBAdContent(sourceBeans))
        }
    }

    /**
     * 读广告缓存数据
     * */
    private suspend fun getCacheAdsData(request: HBAdRequest): HiResponse<HBAdContent>? {
        val contentC = HBAdContentCache.contentForRequest(request)
        // Null and empty cache results both map to null, which lets callers fall through to the
        // network.
        return if (!contentC.isNullOrEmpty()) {
            hiResponseOf(0, "", HBAdContent(contentC))
        } else {
            null
        }
    }

    /**
     * 判断是否有缓存
     * */
    fun hasCache(adUnitId: String?): Boolean {
        if (adUnitId.isNullOrBlank()) {
            return false
        }
        return HBAdContentCache.hasCache(adUnitId)

    }


    /**
     * 判断是否有缓存
     * */
    fun hasCaches(adUnitIds: List<String>?): Boolean {
        if (adUnitIds.isNullOrEmpty()) {
            return false
        }
        // find returns the first id the cache reports as present. For example, with ["a","b"] and
        // only "b" cached, it returns "b" and the result is true. A blank id counts as absent even
        // if cached.
        return !adUnitIds.find {
            HBAdContentCache.hasCache(it)
        }.isNullOrBlank()
    }

    /**
     * 同步获取缓存数据
     * */
    fun syncLoadCacheData(adUnitId: String?): HBAdSourcesBean? {
        if (adUnitId.isNullOrBlank()) {
            return null
        }
        return HBAdContentCache.syncLoadCacheData(adUnitId)

    }


    /**
     * 走出网络
     * */
    suspend fun getNetAdsData(
        request: HBAdRequest,
        openCache: Boolean
    ): HiResponse<HBAdContent> {
        // If the fetch throws, the method returns at once with code -99 and a message built from
        // the exception.
        val adsResponse = try {
            HBAdContentFetcher.fetchRequest(request)
        } catch (e: Exception) {
            e.printStackTrace()
            return hiResponseOf(-99, "${e.message} $e", HBAdContent())
        }
        // A null fetch result falls to the outer elvis and becomes a -99 response.
        return try {
            if (adsResponse?.isSuccess == true) {
                val adm =
                    adsResponse.data?.adm?.filter { request.impIds.contains(it.impid) }
                if (adm.isNullOrEmpty()) {
                    if (openCache) {
                        // No matching sources means stale cache entries for this request are
                        // removed.
                        HBAdContentCache.removeForRequest(request)
                    }
                } else {
                    adm.map { adSource ->
                        adSource.creative?.map {
                            preFormat(it)
                        }
                    }
                    if (openCache) {
                        HBAdContentCache.cacheContents(adm)
                    }
                }
            }
            // The caller gets the original, unfiltered response; failed responses pass through
            // untouched.
            adsResponse
        } catch (e: Exception) {
            e.printStackTrace()
            // 后续处理失败时仍返回已获取的网络结果
            adsResponse ?: hiResponseOf(-99, "${e.message} $e", HBAdContent())
        } ?: hiResponseOf(-99, "getNetAdsData adsResponse 是空", HBAdContent())
    }


    /**
     * 预生成
     * */
    private fun preFormat(adCreativeBean: HBAdCreativeBean) {
        // The tracker is stamped with the creative's id.
        adCreativeBean.tracker?.apply {
            create_id = adCreativeBean.id
        }
        val modeAdapter =
            HBModelAdapterManager.getIModeAdapter(adCreativeBean.advertiser)
        // Both model beans come from the adapter chosen by advertiser; without an adapter, both
        // are set to null.
        adCreativeBean._attachedModelSegment =
            modeAdapter?.getModelBean(adCreativeBean.ext?.attachedTemplateId, adCreativeBean.attachedSegment)
        adCreativeBean.modeSegment =
            modeAdapter?.getModelBean(adCreativeBean.templateId, adCreativeBean.segment)
        adCreativeBean.modeSegment?.festivalModel?.initFestivalType(adCreativeBean.ext?.dynamicElementScene)
        // The segment gets _styleId, which is an empty string when templateGuid is null.
        adCreativeBean.segment?.put("_styleId", adCreativeBean.templateGuid ?: "")
    }

}
