/*
 * Loads ads for a list of unit ids through AdsRepository, using a Tactics choice of network, cache
 * or partner data. The result is exposed as LiveData through getAdsSourcesBean. A non-empty adm
 * list passes through pretreatmentData before reaching liveData. Empty results, failures and
 * exceptions go to the optional AdExceptionListener with numeric codes.
 */
package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import kotlinx.coroutines.launch

class HBMultiAdViewModel : BaseViewModel() {

    private val liveData = MutableLiveData<List<HBAdSourcesBean>>()

    /**
     * 加载广告数据，
     * Tactics 广告策略
     * adExceptionListener 加载回调
     * partnerDatas 合作方广告聚合数据
     */
    fun loadAds(
        adUnitIds: List<String>,
        tactics: Tactics,
        adExceptionListener: AdExceptionListener?,
        partnerDatas: List<HBAdSourcesBean>? = null
    ) {
        // An empty id list stops here with code 7, so no request is launched and liveData keeps
        // its previous value.
        if (adUnitIds.isEmpty()) {
            logd("adUnitId 不能为空!")
            adExceptionListener?.onExceptionListener(7, "adUnitId 不能为空!")
            return
        }
        // Set in onStart and read by the request block, so the cache flag reaches AdsRepository
        // only if onStart runs before request executes.
        var openCache = false
        quickLaunch<HBAdContent> {
            onStart {
                when (tactics) {
                    Tactics.ReadNet -> {
                        logd("发起网络请求----$adUnitIds")
                    }
                    Tactics.ReadNetAndCache -> {
                        logd("发起网络请求并缓存----$adUnitIds")
                        // Only the net-and-cache and cache-then-net tactics turn the cache flag
                        // on; the other three leave it false.
                        openCache = true
                    }
                    Tactics.ReadCache -> {
                        logd("获取本地缓存----$adUnitIds")
                    }
                    Tactics.ReadCacheAndNet -> {
                        logd("先获取缓存，没有缓存则发起网络请求----$adUnitIds")
                        openCache = true
                    }
                    Tactics.ReadPartner -> {
                        logd("加载占位数据----$adUnitIds")
                    }
                }
            }
            onSuccess {
                // A null response and a null or empty adm list are both reported as code 1; this
                // check is what makes the !! below non-null.
                if (it?.adm.isNullOrEmpty()) {
                    adExceptionListener?.onExceptionListener(1, "接口返回数据为空")
                } else {
                    // pretreatmentData is suspend, so it runs in a coroutine in viewModelScope,
                    // which is cancelled when the view model is cleared.
                    viewModelScope.launch {
                        pretreatmentData(it?.adm!!, {
                            liveData.value = it
                        }, { code, message ->
                            adExceptionListener?.onExceptionListener(code, message)
                        })
                    }
                }
            }
            onFail { code, message ->
                adExceptionListener?.onExceptionListener(code, message ?: "网络错误")
                logd(
                    "code---:$code,message----:$message"
                )
            }
            // Every exception is reported as code 2 whatever its type; its message is only logged.
            onException {
                adExceptionListener?.onExceptionListener(
                    2,
                    "网络错误"
                )
                it?.localizedMessage?.let { message -> logd(message) }
            }
            request {
                AdsRepository.loadAdsByPlaceholderDataList(
                    tactics,
                    openCache,
                    null,
                    partnerDatas,
                    *adUnitIds.toTypedArray()
                )
            }
        }
    }

    fun hasCaches(adUnitId: List<String>): Boolean {
        return AdsRepository.hasCaches(adUnitId)
    }

    fun getAdsSourcesBean(): MutableLiveData<List<HBAdSourcesBean>> {
        return liveData
    }

    /**
     * 数据预加工
     *
     * @param adSourcesBean 广告数据
     * @param success 预加工完成，成功回调
     * @param error 预加工错误回调
     */
    protected suspend fun pretreatmentData(
        adSourcesBean: List<HBAdSourcesBean>,
        success: (data: List<HBAdSourcesBean>) -> Unit,
        error: (code: Int, message: String) -> Unit
    ) {
        // Hands the list on unchanged and never calls error, so liveData receives exactly the adm
        // list.
        success.invoke(adSourcesBean)
    }
}
