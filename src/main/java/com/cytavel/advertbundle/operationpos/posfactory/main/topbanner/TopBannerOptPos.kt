/*
 * Fetches the home-screen top banner for the current location and bikeType, shows it in a
 * TopBannerView that is created once and reused, and reports page views and clicks. Construction
 * registers the object as a lifecycle observer of its context on the main thread and passes it to
 * setUpdateBehavior. update and loadPosInfo launch a request in a shared ScopeHolder, and
 * onDestroy cancels that scope. On success showInfo fills the view and wires its click to
 * handleClick, which reports the click and opens a URL built by buildLoadRequest. bikeType also
 * selects the event name, resource name and URL origin tag.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener2
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api.TopBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view.TopBannerView
import com.cytavel.advertbundle.utils.AdvertStore2
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.advertbundle.utils.UrlUtils2
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.DensityUtils
import kotlinx.coroutines.launch

/**
 *@desc 首页顶部小广告
 */

class TopBannerOptPos(context: Context) : BaseOperationPos(), LifecycleObserver, OperationPosListener2 {

    /**
     * The init block casts this to LifecycleOwner, so a context that is not one is never observed.
     */
    var context: Context = context
    /**
     * Holds every request launched by loadPosInfo and is cancelled in onDestroy, so pending
     * responses do not touch the view after destruction.
     */
    private val scope = ScopeHolder()

    override fun update(callBack: OperationCallback?) {
        loadPosInfo(callBack)
    }

    override fun loadPosInfo(callBack: OperationCallback?) {
        Logger2.log(title)
        var topBannerRequest = TopBannerRequest()
        // Codes are read on each call, so every update uses the latest location.
        topBannerRequest.adCode = LocationManager.getInstance().adCode2
        topBannerRequest.cityCode = LocationManager.getInstance().cityCode2
        topBannerRequest.businessType = bikeType
        scope.launch {
            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadMainTopBanner(topBannerRequest)
                .awaitHiResponse()
            // Any result that is not a success is passed to onFailure.
            if (response.isSuccess) {
                // showInfo also runs when data is null and then still calls onLoaded.
                showInfo(response.data, callBack)
            } else {
                callBack?.onFailure(response.code, response.msg)
            }
        }
    }

    init {
        try {
            // Observers are added on the main thread here, and other threads post the
            // registration. If the cast fails, the error is only printed and onDestroy is never
            // delivered.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (this@TopBannerOptPos.context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    try {
                        (this@TopBannerOptPos.context as LifecycleOwner).lifecycle.addObserver(
                            this
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        setUpdateBehavior(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        scope.cancel()
    }

    /**
     * 数据请求成功，展示数据
     */
    private fun showInfo(data: TopBannerInfo?, callBack: OperationCallback?) {
        data?.let { info ->
            if (view == null) {
                // Later updates reuse this view and replace its click listener.
                view = TopBannerView(context)
            }
            val topBannerView: TopBannerView = view as TopBannerView
            // 运营位曝光上报
            reportFlag(info.guid, info.title)
            topBannerView.setTopBannerInfo(info.title, info.posPicUrl, getIconUrl(info), false)
            topBannerView.topBannerViewClickListener = (object :
                TopBannerView.TopBannerViewClickListener {

                override fun onTopBannerClick() {
                    // 运营位点击上报
                    handleClick(info.url, info.guid, info.title)
                }

                override fun onCancel() {
                }
            })
        }
        callBack?.onLoaded(this)
    }

    /**
     * 获取对应图标
     */
    private fun getIconUrl(info: TopBannerInfo): String? {
        // For example, density type 3 picks androidIcon3, and any type outside 1 to 3 falls back
        // to androidIcon1.
        var url = when (DensityUtils.getDensityType(context)) {
            1 -> info.androidIcon1
            2 -> info.androidIcon2
            3 -> info.androidIcon3
            else -> info.androidIcon1
        }
        return url
    }

    private fun handleClick(url: String?, guid: String?, title: String?) {
        // The click event is sent through reportExposure before any navigation, and a null url
        // only reports.
        reportExposure(guid, title)
        url?.let {
            val router = buildLoadRequest(url)
            if (router != null) {
                AdvertSdk.startWebPage(context, router)
            }
        }
    }

    private fun buildLoadRequest(url: String): UrlRouter? {
        var loadRequest: UrlRouter
        // For example, with bikeType 5 the URL first gets lat/lng appended and then the origin
        // app_taxi_map_b01. Types 1 and 20 share the app_dc_map_b01 tag, and other types pass the
        // URL unchanged. All branches use source dbyyw.
        when (bikeType) {
            2 -> {
                loadRequest = UrlRouter.with(context).url(
                    UrlUtils2.appendAccessOrigin(AdvertStore2.appendLatLng(url), "app_zlc_map_b01")
                ).source("dbyyw")
            }
            5 -> {
                loadRequest = UrlRouter.with(context).url(
                        UrlUtils2.appendAccessOrigin(AdvertStore2.appendLatLng(url), "app_taxi_map_b01")
                ).source("dbyyw")
            }
            10 -> {
                loadRequest = UrlRouter.with(context).url(
                        UrlUtils2.appendAccessOrigin(AdvertStore2.appendLatLng(url), "app_hd_map_b01")
                ).source("dbyyw")
            }
            1,
            20 -> {
                loadRequest = UrlRouter.with(context).url(
                    UrlUtils2.appendAccessOrigin(AdvertStore2.appendLatLng(url), "app_dc_map_b01")
                ).source("dbyyw")
            }
            else -> {
                loadRequest = UrlRouter.with(context).url(
                    url
                ).source("dbyyw")
            }
        }
        return loadRequest
    }

    /**
     * 页面展示
     */
    private fun reportFlag(guid: String?, title: String?) {
        // A null guid or title is sent as an empty string so the map holds no nulls.
        UbtReporter.reportPageView("营销", getEventName(), hashMapOf(
            "flagType" to (guid ?: ""),
            "flagValue" to (title ?: "")
        ))
    }

    /**
     * 运营位点击
     */
    private fun reportExposure(guid: String?, title: String?) {
        // The resource name is passed both as the click resource and as resourceId, with
        // resourceType fixed at "2".
        UbtReporter.reportClick(
            "营销",
            getEventName(),
            getResourceName(),
            hashMapOf(
                "contentId" to (guid ?: ""),
                "contentName" to (title ?: ""),
                "resourceId" to getResourceName(),
                "resourceType" to "2"
            )
        )
    }

    /**
     * 获取业务对应事件名称
     */
    private fun getEventName() = when (bikeType) {
        // A bikeType without an entry gives an empty event name, which both reports still send.
        1 -> {
            "APP_首页_单车_banner"
        }
        2 -> {
            "APP_首页_助力车_banner"
        }
        5 -> {
            "APP_首页_网约车_banner"
        }
        10 -> {
            "APP_首页_换电_banner"
        }
        20 -> {
            "APP_红包车骑行首页"
        }
        else -> ""
    }

    /**
     * 获取业务资源对应名称
     */
    private fun getResourceName() = when (bikeType) {
        // Types without an entry give an empty resource name, which the click report uses in two
        // places.
        1 -> {
            "dc_map_b01"
        }
        2 -> {
            "zlc_map_b01"
        }
        5 -> {
            "wyc_map_b01"
        }
        10 -> {
            "hd_map_b01"
        }
        20 -> {
            "APP_红包车首页banner"
        }
        else -> ""
    }
}
