/*
 * Loads and shows a location-based operation slot. loadPosInfo, which update also calls, requests
 * the slot data in a coroutine owned by holder. bindView then creates or reuses an LbsView, sets
 * its icon, reports a page view and wires a click that reports and opens a web page. The object
 * observes the context's lifecycle, so ON_DESTROY cancels holder's work. The click URL always gets
 * lat/lng appended, and also an access origin when bikeType maps to one.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener2
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.api.LbsRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.entity.LbsBean
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.view.LbsView
import com.cytavel.advertbundle.utils.AdvertStore2
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.advertbundle.utils.UrlUtils2
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.DensityUtils
import kotlinx.coroutines.launch

/**
 * LBS运营位实现类
 */
class LbsOptPos(context: Context) : BaseOperationPos(), LifecycleObserver, OperationPosListener2 {

    var context: Context = context

    private val holder = ScopeHolder()

    init {
        try {
            // Lifecycle registration is done on the main thread, so calls from other threads are
            // posted to the main looper. On the main thread, a context that is not a
            // LifecycleOwner makes the cast throw. The catch below swallows that, and no observer
            // is added.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post { (this.context as? LifecycleOwner)?.lifecycle?.addObserver(this) }

            }
        } catch (e: Throwable) {
            e.printStackTrace();
        }
    }

    override fun loadPosInfo(callback: OperationCallback?) {
        Logger2.log(title)
        // Both the request and the binding run in holder's scope, so cancelling holder stops a
        // pending load before it touches the view.
        holder.launch {
            val result = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                    .loadMainLbs(LbsRequest(index))
                    .awaitHiResponse()
            // On failure the server code and message go to the callback, and bindView is skipped.
            if (result.isSuccess) {
                bindView(result.data, callback)
            } else {
                callback?.onFailure(result.code, result.msg)
            }
        }
    }

    /**
     * Runs when the owner is destroyed, through the observer registered in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        holder.cancel()
    }

    override fun update(callback: OperationCallback?) {
        loadPosInfo(callback)
    }

    /**
     * 绑定view
     */
    private fun bindView(data: LbsBean?, callback: OperationCallback?) {
        data?.let {
            // The view is created once and reused on later updates, and each bind replaces its
            // icon and click listener.
            if (view == null) {
                view = LbsView(context)
            }
            (view as LbsView).let { lbsView ->
                lbsView.setLbsInfo(getIconUrl(it))
                // Built once per bind and shared by the page-view report and the click report.
                val attributes = buildAttributes(it.guid, it.title)
                UbtReporter.reportPageView("营销", title, attributes)
                lbsView.setLbsViewClickListener(object : LbsView.LbsViewClickListener {
                    override fun lbsOnClickListener(v: View) {
                        UbtReporter.reportClick("营销", title, "LBS", attributes)
                        AdvertSdk.startWebPage(lbsView.context, buildWebStarter(data.url))
                    }
                })
            }
        }
        // Runs even when data is null; the view then keeps its earlier state or stays null.
        callback?.onLoaded(this)
    }

    /**
     * 未配置icon时按屏幕密度档位取图
     */
    private fun getIconUrl(bean: LbsBean): String? = bean.icon ?: when (DensityUtils.getDensityLevel(context)) {
        // A non-null icon wins. Otherwise density level 2 picks androidIcon2, and a level outside
        // 1 to 3 gives null.
        1 -> bean.androidIcon1
        2 -> bean.androidIcon2
        3 -> bean.androidIcon3
        else -> null
    }

    /**
     * A null guid or title is reported as an empty string.
     */
    private fun buildAttributes(guid: String?, title: String?): HashMap<String, String> = hashMapOf(
            "attributeType1" to "活动id",
            "attributeValue1" to (guid.orEmpty()),
            "attributeType2" to "活动名称",
            "attributeValue2" to (title.orEmpty())
    )


    /**
     * Example: bikeType 1 maps to app_dc_map_f01, which is added as the access origin after
     * lat/lng. With no mapping, only lat/lng is appended.
     */
    private fun buildWebStarter(url: String?): UrlRouter = if (adSource2.isNullOrEmpty()) {
        UrlRouter.create(context).url(AdvertStore2.appendLatLng(url))
    } else {
        UrlRouter.create(context).url(UrlUtils2.appendAccessOrigin(AdvertStore2.appendLatLng(url), adSource2))
    }

    private val adSource2: String?
        get() = when (bikeType) {
            1 -> "app_dc_map_f01"
            2 -> "app_zlc_map_f01"
            5 -> "app_wyc_map_f01"
            // For bikeType 6 the slot index decides: the hitch-driver slot gets the driver source,
            // and any other index gets the passenger source.
            6 -> if (index == OperationalPosTypeEnum.MAIN_LBS_HITCH_DRIVER.index) "app_hitch_driver_map_f01" else "app_hitch_passenger_map_f01"
            10 -> "app_change_battery_map_f01"
            else -> null
        }


}
