/*
 * Fetches bus-route operation banners from the ad platform and turns each one into a clickable
 * image view. loadPosInfo launches a request in scope. On success, showBanners copies the list
 * into beanList, rebuilds views in the same order and calls onLoaded. A failed response, or a null
 * or empty list, goes to onFailure instead. beanList is shared with onBannerExposed, which looks
 * beans up by view position to report exposure. The instance registers itself as a lifecycle
 * observer of context, so ON_DESTROY reaches onDestroy and cancels the scope.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus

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
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api.BusOperationRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity.BusOperationBean
import com.cytavel.advertbundle.utils.UbtReporter
import com.cytavel.advertbundle.business.bikebottombanner.view.AdvertImageView
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.util.NoDoubleClickListener2
import kotlinx.coroutines.launch

/**
 * Also acts as its own OperationPosListener, receiving exposure callbacks by banner index.
 */
class BusOperationPos(var context: Context) : BaseOperationPos(), LifecycleObserver,
    OperationPosListener {
    /**
     * Holds every coroutine started by loadPosInfo; onDestroy cancels it.
     */
    private val scope = ScopeHolder()
    /**
     * Mirrors the last successful response in the same order as views, so index n of views matches
     * index n here.
     */
    private val beanList = arrayListOf<BusOperationBean>();

    init {
        try {
            // addObserver must be called on the main thread, so calls from other threads post the
            // registration. On the main thread the cast is direct, and a context that is not a
            // LifecycleOwner throws into the catch, so no observer is added.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post { (context as? LifecycleOwner)?.lifecycle?.addObserver(this) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        setLifecycleBehavior(this)
    }

    override fun loadPosInfo(callBack: OperationCallback?) {
        Logger2.log(title)
        // The response is handled inside the coroutine, so a scope cancelled by onDestroy stops it
        // before any callback.
        scope.launch {
            val response =
                AdvertNetClient.getPlatformService(AdRequestService::class.java)
                    .loadBusOperation(BusOperationRequest()).awaitHiResponse()
            // Any outcome that is not a success clears the view and is passed to onFailure.
            when {
                response.isSuccess -> {
                    showBanners(response.data, callBack)
                }

                else -> {
                    view = null
                    callBack?.onFailure(response.code, response.msg)
                }
            }
        }
    }

    private fun showBanners(
        list: ArrayList<BusOperationBean>?,
        callback: OperationCallback?
    ) {
        // An empty result is reported as failure code -1 and returns before clearing anything, so
        // the banners from an earlier load stay in beanList and views.
        if (list == null || list.isEmpty()) {
            callback?.onFailure(-1, "接口返回数据为空！")
            return
        }
        beanList.clear()
        beanList.addAll(list)
        // Views are cleared before appending, so a second successful load replaces the first set
        // and views match beanList positions.
        if (views == null) {
            views = ArrayList()
        } else {
            views?.clear()
        }
        for (bean in list) {
            views?.also { viewsList ->
                viewsList.add(AdvertImageView(context).apply {
                    setRatio(3.7096775)
                    // A bean without a picture URL still gets a view, which keeps the positions of
                    // views and beanList aligned.
                    bean.posPicUrl?.let {
                        loadStrategy(
                            ImageRequestConfig.Builder(
                                it
                            ).withScale(Config.SCALE.FIT_CENTER).build()
                        )
                    }
                    // The bean is captured per view, so each click opens and reports its own
                    // banner.
                    setOnClickListener(object : NoDoubleClickListener2() {
                        override fun onNoDoubleClick(v: View?) {
                            bean.url?.let {
                                AdvertSdk.startWebPage(
                                    context,
                                    UrlRouter.create(context).url(it)
                                )
                            }
                            // The click is reported even when bean.url is null and no page opens.
                            UbtReporter.reportClick(
                                "platformbus",
                                "platformbus.route.homepage",
                                title,
                                buildParams(bean.routeBannerType, bean.guid, bean.title)
                            )
                        }
                    })
                })
            }
        }

        // Runs only after views is fully rebuilt, so the listener sees the complete list.
        callback?.onLoaded(this)
    }

    /**
     * A position of 1 gives the upper-banner label and any other value the lower one, so types 0
     * and 2 both read as lower. A null title or guid becomes an empty string, so the map never
     * holds nulls.
     */
    private fun buildParams(
        position: Int,
        guid: String?,
        title: String?
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["banner_location"] = if (position == 1) "上banner" else "下banner"
        params["activity_name"] = title ?: ""
        params["activity_id"] = guid ?: ""
        return params
    }

    /**
     * Clicks are reported by each view's own listener in showBanners instead.
     */
    override fun onBannerClick(position: Int) {
    }

    /**
     * A position outside beanList, such as 2 when only two beans are loaded, throws, and the catch
     * skips the report. The title is passed twice, as both page and element name.
     */
    override fun onBannerExposed(position: Int) {
        try {
            beanList[position].let {
                UbtReporter.reportExpose(
                    "platformbus",
                    "platformbus.route.homepage",
                    title,
                    title,
                    buildParams(it.routeBannerType,it.guid,it.title)
                )
            }
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    /**
     * Runs through the lifecycle observer registered in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        scope.cancel()
    }
}
