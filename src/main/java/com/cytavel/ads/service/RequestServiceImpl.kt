/*
 * Connects the IRequestService interface to an ad fetch built on HBAdViewModel. RequestServiceImpl
 * passes each request model to a lazily created ExternalRequestViewModel. It turns every error
 * code and message it receives into a RequestError for the failure callback. The view model checks
 * the ad unit id, loads from the network through AdsRepository and keeps only the ad source whose
 * impid matches the unit id. A check and preprocessing step then run in viewModelScope, and a
 * DefaultRequestResultAdapter goes to the success callback.
 */
package com.cytavel.ads.service

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.request.AdsRequestModel
import com.cytavel.ads.library_ads_base.adapter.request.DefaultRequestResultAdapter
import com.cytavel.ads.library_ads_base.adapter.request.FailureCallback
import com.cytavel.ads.library_ads_base.adapter.request.RequestError
import com.cytavel.ads.library_ads_base.adapter.request.SuccessCallback
import com.cytavel.ads.library_ads_base.interfaces.IRequestService
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.HBAdViewModel
import kotlinx.coroutines.launch

class RequestServiceImpl : IRequestService {

    /**
     * The view model is created on first use and reused for every request made through this
     * service instance, so all fetches share its viewModelScope.
     */
    private val requestViewModel by lazy {
        ExternalRequestViewModel()
    }

    override fun fetchAdsWithRequest(
        request: AdsRequestModel,
        successCallback: SuccessCallback,
        failureCallback: FailureCallback
    ) {
        requestViewModel.fetchAdsWithRequest(
            adUnitId = request.adUnitId,
            request.additionalParams, object : AdExceptionListener {
                override fun onExceptionListener(
                    errorCode: Int,
                    message: String,
                    extra: HashMap<String, String>?
                ) {
                    // Validation, empty-data, network and exception cases from the view model all
                    // reach the caller through this one path as a RequestError.
                    failureCallback.onFailure(
                        RequestError().also {
                            it.errorCode = errorCode
                            it.message = message
                            it.extra = extra
                        }
                    )
                }
            },
            successCallback
        )
    }

    /**
     * 请求viewmodel
     */
    class ExternalRequestViewModel : HBAdViewModel() {

        /**
         * Results arrive only through the listener or the success callback; if success is omitted,
         * a successful fetch produces no callback at all.
         */
        fun fetchAdsWithRequest(
            adUnitId: String?,
            additionalParams: Any?,
            adExceptionListener: AdExceptionListener?,
            success: SuccessCallback? = null
        ) {
            // Stops before any network call is made, and the listener receives code 7.
            if (adUnitId.isNullOrEmpty()) {
                logd("adUnitId 不能为空!")
                adExceptionListener?.onExceptionListener(
                    7,
                    "adUnitId 不能为空!"
                )
                return
            }
            // Additional params are keyed by the unit id, so unit "u1" with params P yields {"u1":
            // P}; without params the repository receives null.
            val params = if (additionalParams == null) {
                null
            } else {
                mapOf<String, Any>(
                    adUnitId to additionalParams
                )
            }
            quickLaunch<HBAdContent> {
                onStart {
                    logd("发起网络请求----$adUnitId")
                }
                onSuccess { adContent ->
                    val adSourcesBean = adContent?.adm?.firstOrNull {
                        adUnitId == it.impid
                    }
                    if (adSourcesBean == null) {
                        adExceptionListener?.onExceptionListener(
                            1,
                            "接口返回数据为空"
                        )
                        return@onSuccess
                    }
                    // Copies the source's cache flag onto each creative so code that reads a
                    // single creative can see whether it came from cache.
                    adSourcesBean.creative?.forEach {
                        it._fromCache = adSourcesBean._fromCache
                    }
                    // doCheckAdsThirdPartner runs before pretreatmentData because both run in
                    // order inside this one coroutine.
                    viewModelScope.launch {
                        doCheckAdsThirdPartner(adSourcesBean)
                        pretreatmentData(
                            adSourcesBean,
                            { vmsdata ->
                                handleSuccessCallback(vmsdata, success)
                            },
                            { code, msg ->
                                adExceptionListener?.onExceptionListener(code, msg)
                            }
                        )
                    }
                }
                // If the failed response has a null message, the generic network error text is
                // sent to the listener instead.
                onFail { code, message ->
                    adExceptionListener?.onExceptionListener(
                        code,
                        message ?: "网络错误"
                    )
                    logd("code---:$code,message----:$message")
                }
                // Any exception is reported as code 2 whatever its type; its message is only
                // logged.
                onException {
                    adExceptionListener?.onExceptionListener(
                        2,
                        "网络错误"
                    )
                    it?.localizedMessage?.let {
                        logd(it)
                    }
                }
                request {
                    AdsRepository.loadAds(Tactics.ReadNet, false, params, null, adUnitId)
                }
            }
        }

        /**
         * Each accessor reads only the first creative and returns null, or does nothing, when the
         * creative list is null or empty.
         */
        private fun handleSuccessCallback(
            adSourcesBean: HBAdSourcesBean,
            success: SuccessCallback?
        ) {
            val creative = adSourcesBean.creative
            success?.onSuccess(object : DefaultRequestResultAdapter() {
                override fun getAdUnitId(): String? {
                    return adSourcesBean.impid
                }

                override fun getFirstTrackInfo(): String? {
                    return if (creative.isNullOrEmpty()) {
                        null
                    } else {
                        // Returns the first creative's tracker serialized to JSON text, not the
                        // tracker object itself.
                        JsonUtils.toJson(creative.first().tracker)
                    }
                }

                override fun getFirstImageURL(): String? {
                    return if (creative.isNullOrEmpty()) {
                        null
                    } else {
                        creative.first().modeSegment?.image?.url
                    }
                }

                // Exposure is reported only when the caller invokes this with a Context.
                override fun trackExpose(context: Context) {
                    if (!creative.isNullOrEmpty())
                        HBReportHelper.reportExposedWithValid(
                            context,
                            adSourcesBean,
                            creative.first()
                        )
                }
            })
        }

        /**
         * A source with a null or empty creative list goes to error with code 1; any other source
         * is passed unchanged to success, so the adapter's empty checks act as a second guard.
         */
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (HBAdSourcesBean) -> Unit,
            error: ((Int, String) -> Unit)?
        ) {
            //预处理
            adSourcesBean.creative.let {
                if (it.isNullOrEmpty()) {
                    error?.invoke(
                        1,
                        "接口返回数据为空"
                    )
                    return
                }
            }
            success(adSourcesBean)
        }

    }
}
