/*
 * Loads ad data for one or several ad unit ids through AdsRepository, filters the returned
 * creatives and publishes them through LiveData. Each load call checks its input, registers start,
 * success, fail and exception handlers with quickLaunch, and its request block passes the chosen
 * Tactics plus a cache flag set in onStart to the repository. On success, matching sources are
 * stamped with session and extra data from LoadParam, and their creatives inherit the source's
 * cache flag. Inside viewModelScope, third-party creatives then get their mapped app and slot ids
 * attached and their platform SDK initialized, while incomplete ones are dropped, before the
 * overridable pretreatmentData hooks decide what reaches liveData or listLiveData.
 */
package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HashMapWrapper
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.ext.logd
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.platforms.PlatformInstaller
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import kotlinx.coroutines.launch

open class HBAdViewModel : BaseViewModel() {
    /**
     * Set only when pretreatmentData calls its success callback; getAdsSourcesBean returns this
     * same mutable instance, so callers can also write to it.
     */
    private val liveData = MutableLiveData<HBAdSourcesBean>() //广告单体
    /**
     * Filled the same way as liveData, but only by loadAds through the list overload of
     * pretreatmentData.
     */
    private val listLiveData = MutableLiveData<List<HBAdSourcesBean>>() //广告列表

    /**
     * 广告加载接口
     *
     * @param adUnitId 广告id
     * @param any 请求广告时，传递给服务器的信息
     * @param partnerData partner数据
     * @param tactics 策略
     * @param adExceptionListener 广告错误信息回调
     */
    fun loadAd(
        adUnitId: String?,
        any: Any?,
        tactics: Tactics,
        adExceptionListener: AdExceptionListener?,
        partnerData: HBAdSourcesBean? = null
    ) {
        // Forwards without a LoadParam, so sources loaded on this path get no request session id
        // or business extra from here.
        loadAdCore(adUnitId, any, tactics, adExceptionListener, partnerData)
    }

    internal fun loadAdCore(
        adUnitId: String?,
        any: Any?,
        tactics: Tactics,
        adExceptionListener: AdExceptionListener?,
        partnerData: HBAdSourcesBean? = null,
        loadParam: LoadParam? = null
    ) {
        // Null and empty ids are rejected before any request starts; the listener gets code 7 and
        // no LiveData changes.
        if (adUnitId.isNullOrEmpty()) {
            logd("adUnitId 不能为空!")
            adExceptionListener?.onExceptionListener(
                7,
                "adUnitId 不能为空!"
            )
            return
        }
        // Extras are keyed by the unit id, e.g. adUnitId "a1" with a payload gives mapOf("a1" to
        // payload); a null any sends no map at all.
        val extraMap = if (any == null) null else mapOf(adUnitId to any)
        // Written in onStart and read in the request block, so the request depends on onStart
        // having run first; the flag is true only for ReadNetAndCache and ReadCacheAndNet.
        var isReadCache = false
        quickLaunch<HBAdContent> {
            onStart {
                when (tactics) {
                    Tactics.ReadNet -> {
                        logd("发起网络请求----$adUnitId")
                    }
                    Tactics.ReadNetAndCache -> {
                        logd("发起网络请求并缓存----$adUnitId")
                    }
                    Tactics.ReadCache -> {
                        logd("获取本地缓存----$adUnitId")
                    }
                    Tactics.ReadCacheAndNet -> {
                        logd("先获取缓存，没有缓存则发起网络请求----$adUnitId")
                    }
                    Tactics.ReadPartner -> {
                        logd("加载占位数据----$adUnitId")
                    }
                }

                isReadCache =
                    tactics == Tactics.ReadNetAndCache || tactics == Tactics.ReadCacheAndNet
            }
            onSuccess {
                // The response may hold several sources; only the first whose impid equals the
                // requested id is used and the rest are ignored.
                val adSourcesBean =
                    it?.adm?.firstOrNull { unit -> unit.impid == adUnitId }
                // A null response, a null adm list or no matching impid all end here with code 1.
                if (adSourcesBean == null) {
                    adExceptionListener?.onExceptionListener(
                        1,
                        "接口返回数据为空"
                    )
                    return@onSuccess
                }
                // Without a LoadParam the source keeps whatever session id and business extra it
                // already carried.
                if (null != loadParam) {
                    adSourcesBean._requestSessionId = loadParam.sessionId
                    val mediaExtras = HashMapWrapper()
                    // Only a non-null, non-empty mediaExtra is copied; otherwise BusinessExtra
                    // still gets an empty HashMapWrapper rather than null.
                    if (loadParam.mediaExtra?.isEmpty() == false) {
                        mediaExtras.putAll(loadParam.mediaExtra)
                    }
                    adSourcesBean._businessExtra = HBAdSourcesBean.BusinessExtra(
                        mediaExtras,
                        loadParam.loadUniqueID
                    )
                }

                // Each creative inherits the source-level _fromCache flag, so later code can tell
                // cached creatives apart one by one.
                adSourcesBean.creative?.forEach { creativeItem ->
                    creativeItem._fromCache = adSourcesBean._fromCache
                }
                // The work launched here is cancelled with viewModelScope when the ViewModel is
                // cleared, in which case nothing is published.
                viewModelScope.launch {
                    // Runs before pretreatmentData, so overrides receive a creative list already
                    // stripped of incomplete third-party entries and with _outAdPlInfo set.
                    checkAdsThirdPartner(adSourcesBean)
                    pretreatmentData(adSourcesBean, {
                        liveData.value = it
                    }, { errorCode, message ->
                        adExceptionListener?.onExceptionListener(errorCode, message)
                    })
                }
            }
            // A null failure message is replaced by a generic network-error text before it reaches
            // the listener.
            onFail { code, message ->
                adExceptionListener?.onExceptionListener(
                    code,
                    message ?: "网络错误"
                )
                logd("code---:$code,message----:${message}")
            }
            // Exceptions reported here always reach the listener as code 2 with a fixed message;
            // the exception's own text is only logged.
            onException {
                adExceptionListener?.onExceptionListener(
                    2,
                    "网络错误"
                )
                it?.localizedMessage?.apply {
                    logd(this)
                }
            }
            request {
                AdsRepository.loadAds(
                    tactics,
                    isReadCache,
                    extraMap,
                    partnerData,
                    adUnitId
                )
            }
        }
    }

    /**
     * 广告加载接口
     *
     * @param adUnitIds 广告id列表
     * @param extras 请求广告时，传递给服务器的信息
     * @param partnerDatas partner数据
     * @param tactics 策略
     * @param adExceptionListener 广告错误信息回调
     */
    internal fun loadAds(
        adUnitIds: List<String>,
        extras: Map<String, Any>?,
        tactics: Tactics,
        adExceptionListener: AdExceptionListener?,
        partnerDatas: HBAdSourcesBean? = null,
        loadParam: LoadParam? = null
    ) {
        // Only list emptiness is checked; unlike loadAdCore, individual ids are not, so empty
        // strings inside the list pass through.
        if (adUnitIds.isEmpty()) {
            logd("adUnitId 不能为空!")
            adExceptionListener?.onExceptionListener(
                7,
                "adUnitId 不能为空!"
            )
            return
        }
        var isReadCache = false
        quickLaunch<HBAdContent> {
            onStart {
                //启动时
                when (tactics) {
                    Tactics.ReadNet -> {
                        logd("发起网络请求----$adUnitIds")
                    }
                    Tactics.ReadNetAndCache -> {
                        logd("发起网络请求并缓存----$adUnitIds")
                    }
                    Tactics.ReadCache -> {
                        logd("获取本地缓存----$adUnitIds")
                    }
                    Tactics.ReadCacheAndNet -> {
                        logd("先获取缓存，没有缓存则发起网络请求----$adUnitIds")
                    }
                    Tactics.ReadPartner -> {
                        logd("加载占位数据----$adUnitIds")
                    }
                }

                isReadCache =
                    tactics == Tactics.ReadNetAndCache || tactics == Tactics.ReadCacheAndNet
            }

            onSuccess {
                // Every returned source is kept, not only those matching a requested id; a missing
                // or empty adm list reports code 1.
                val adSourcesBeans = it?.adm
                if (adSourcesBeans.isNullOrEmpty()) {
                    adExceptionListener?.onExceptionListener(
                        1,
                        "接口返回数据为空"
                    )
                    return@onSuccess
                }
                // All sources share one session id and load id from the same LoadParam, but each
                // gets its own HashMapWrapper copy of mediaExtra.
                adSourcesBeans.forEach { creativeItemBean ->
                    if (null != loadParam) {
                        creativeItemBean._requestSessionId = loadParam.sessionId
                        val mediaExtras = HashMapWrapper()
                        if (loadParam.mediaExtra?.isEmpty() == false) {
                            mediaExtras.putAll(loadParam.mediaExtra)
                        }
                        creativeItemBean._businessExtra = HBAdSourcesBean.BusinessExtra(
                            mediaExtras,
                            loadParam.loadUniqueID
                        )
                    }
                    creativeItemBean.creative?.forEach { creativeItem ->
                        creativeItem._fromCache = creativeItemBean._fromCache
                    }
                }
                viewModelScope.launch {
                    // map is used only for its side effect; each source's creative list is
                    // filtered in place before the whole list goes to pretreatmentData.
                    adSourcesBeans.map { adSourcesBean ->
                        checkAdsThirdPartner(adSourcesBean)
                    }
                    pretreatmentData(adSourcesBeans, {
                        listLiveData.value = it
                    }, { errorCode, message ->
                        adExceptionListener?.onExceptionListener(errorCode, message)
                    })
                }
            }

            onFail { code, message ->
                adExceptionListener?.onExceptionListener(
                    code,
                    message ?: "网络错误"
                )
                logd("code---:$code,message----:${message}")
            }

            onException {
                adExceptionListener?.onExceptionListener(
                    2,
                    "网络错误"
                )
                it?.localizedMessage?.apply {
                    logd(this)
                }
            }

            request {
                // The id list is spread into varargs and extras is passed as given, whereas
                // loadAdCore builds its map from its single id.
                AdsRepository.loadAds(
                    tactics,
                    isReadCache,
                    extras,
                    partnerDatas,
                    *adUnitIds.toTypedArray()
                )
            }
        }
    }

    /**
     * 根据广告位ID获取广告数据是否存在
     */
    fun hasCache(adUnitId: String?): Boolean {
        // Asks the repository directly, without starting a request or touching either LiveData.
        return AdsRepository.hasCache(adUnitId)
    }


    fun getAdsSourcesBean(): MutableLiveData<HBAdSourcesBean> {
        return liveData
    }

    /**
     * 获取广告队列
     */
    fun getAdsListSourceBean(): MutableLiveData<List<HBAdSourcesBean>> {
        return listLiveData
    }

    /**
     * Decides whether a third-party creative has a usable template: blank ids fail, the splash id
     * and the insert, feed and banner ids pass outright, and "temp_native_unified" passes only
     * when the creative's modeSegment ext carries a non-blank usageScenario. Any other id,
     * including "temp_empty", fails, and creativeBean is read only in the native case.
     */
    private fun checkThirdAdData(creativeBean: HBAdCreativeBean, templateId: String?): Boolean {
        return when {
            templateId.isNullOrBlank() -> false
            templateId == "_temp_third_splash_ad_" -> true
            templateId == "temp_native_unified" -> {
                creativeBean.modeSegment?.ext?.usageScenario?.isNotBlank() ?: false
            }
            templateId in listOf(
                "_temp_insert_ad_",
                "_temp_feed_ad_",
                "_temp_banner_ad_"
            ) -> true
            else -> false
        }
    }

    /**
     * Lets other code in the module run the same filtering and SDK setup on a source outside a
     * load call.
     */
    internal fun doCheckAdsThirdPartner(adSourcesBean: HBAdSourcesBean) {
        checkAdsThirdPartner(adSourcesBean)
    }

    // 第三方广告判断展示
    // 此处需要详细校验 需要的 key 是否存在

    private fun checkAdsThirdPartner(adSourcesBean: HBAdSourcesBean) {
        // A missing ext or slotType becomes -1, which takes the non-14 branch below.
        val adSlotType = adSourcesBean.ext?.slotType ?: -1
        val adResourceMapping = adSourcesBean.resourceMappings
        // Without a creative list there is nothing to check, and the source is left unchanged.
        val creativeList = adSourcesBean.creative ?: return
        // Rejected creatives are collected and removed only after the loop, so the list is not
        // changed while it is being iterated.
        val invalidItemList = mutableListOf<HBAdCreativeBean>()

        if (adSlotType == 14) { //第三方混投出价广告
            // In this branch a creative needs a thirdPartner name and both mapped ids; templates
            // are not checked and templateId is left as it is.
            creativeList.forEach { adCreativeItem ->
                val adxAdvertiserName = adCreativeItem.thirdPartner
                val adxUnitId = adResourceMapping?.getAppIdWithCreativeId(adCreativeItem.id)
                val adxOutputAdId =
                    adResourceMapping?.getSlotIdWithCreativeId(adCreativeItem.id)
                // A null resourceMappings makes both ids null, so every creative of such a source
                // is rejected here.
                if (adxAdvertiserName.isNullOrEmpty() ||
                    adxUnitId.isNullOrEmpty() ||
                    adxOutputAdId.isNullOrEmpty()
                ) {
                    invalidItemList.add(adCreativeItem)
                } else {
                    // The mapped app id and slot id are stored on the creative as its
                    // _outAdPlInfo.
                    val dspOutputAdIds = OutAdPlInfo().apply {
                        injectSlotAppId(adxUnitId)
                        injectSlotAdId(adxOutputAdId)
                    }
                    adCreativeItem._outAdPlInfo = dspOutputAdIds
                    //混投出价广告初始化第三方SDK
                    PlatformInstaller.init(
                        AdsUtil.app,
                        adxAdvertiserName,
                        adxUnitId
                    )
                }
            }
        } else {

            creativeList.forEach { adInfo ->
                val supplierCode = adInfo.thirdPartner

                // Creatives without a thirdPartner are kept untouched, with no id or template
                // checks.
                if (supplierCode.isNullOrBlank()) return@forEach

                // 模板id与第三方模板id均无效时，按广告位类型生成模板
                var newTemplateId = adInfo.ext?.thirdTemplateId
                // The slot-type template is used only when both ids are blank or "temp_empty". If
                // the third-party template id is usable, it wins over templateId. If only
                // templateId is usable, newTemplateId stays blank and checkThirdAdData rejects the
                // creative.
                if ((adInfo.templateId.isNullOrBlank() || adInfo.templateId == "temp_empty") &&
                    (newTemplateId.isNullOrBlank() || newTemplateId == "temp_empty")
                ) {
                    // The slot type picks the template here; e.g. a source without ext passes -1.
                    newTemplateId =
                        TemplateType.generateTemplateTypeWithSlotType(adSlotType)
                }

                val advertiserUnitId = adResourceMapping?.getAppIdWithCreativeId(adInfo.id)
                val advertiserPubAdxId = adResourceMapping?.getSlotIdWithCreativeId(adInfo.id)
                // Ids are checked before the template, so a creative lacking them is dropped even
                // when its template would pass.
                if (advertiserUnitId.isNullOrBlank() || advertiserPubAdxId.isNullOrBlank()) {

                    //缺少第三方ID，丢弃此数据
                    invalidItemList.add(adInfo)
                    return@forEach
                }

                // Rejected creatives keep their old templateId, because the assignment below is
                // skipped for them.
                if (!checkThirdAdData(adInfo, newTemplateId)) {
                    invalidItemList.add(adInfo)
                    return@forEach
                }
                //更新 templateId
                adInfo.templateId = newTemplateId

                val dspOutputAdIds = OutAdPlInfo().apply {
                    injectSlotAppId(advertiserUnitId)
                    injectSlotAdId(advertiserPubAdxId)
                }

                adInfo._outAdPlInfo = dspOutputAdIds
                //直投出价广告初始化第三方SDK
                PlatformInstaller.init(
                    AdsUtil.app,
                    supplierCode,
                    advertiserUnitId
                )
            }

        }

        // 去除无效数据
        if (invalidItemList.isNotEmpty()) {
            // The filtered list replaces creative on the source object itself; contains matches by
            // equals, so any creative equal to a rejected one is removed as well.
            adSourcesBean.creative =
                adSourcesBean.creative?.filterNot {
                    invalidItemList.contains(it)
                }
        }
    }

    /**
     * 数据预处理，在广告接口（[loadAd]、[loadAds]）返回数据后、分发前完成对数据的预处理。例如图片预加载等操作
     * request 返回单个 adSourcesBean 时，走此方法
     * @param adSourcesBean 广告内容
     * @param success 预处理完成回调
     * @param error 预处理失败回调
     */
    open suspend fun pretreatmentData(
        adSourcesBean: HBAdSourcesBean,
        success: ((HBAdSourcesBean) -> Unit),
        error: ((errorCode: Int, message: String) -> Unit)?
    ) {
        // The base hook passes the source straight through; an override can do work first, call
        // error instead, or call neither, in which case liveData is not updated.
        success(adSourcesBean)
    }

    /**
     * 数据预处理，在广告接口（[loadAd]、[loadAds]）返回数据后、分发前完成对数据的预处理。例如图片预加载等操作
     * request 返回广告列表时，走此方法
     * @param adSourcesBeans 广告列表
     * @param success 预处理完成回调
     * @param error 预处理失败回调
     */
    open suspend fun pretreatmentData(
        adSourcesBeans: List<HBAdSourcesBean>,
        success: ((List<HBAdSourcesBean>) -> Unit),
        error: ((errorCode: Int, message: String) -> Unit)?
    ) {
        // The list hook likewise forwards unchanged; both load paths pass an error lambda, though
        // the parameter accepts null.
        success(adSourcesBeans)
    }
}
