/*
 * Loads the transit-code banner position. With a busType in extras, it requests banner data in a
 * coroutine scope, builds an AdvertImageView for the first item, loads its picture, reports an
 * exposure and attaches a click handler that opens the item's URL. Results reach the
 * OperationCallback as onLoaded or onFailure. The instance observes the context's lifecycle, so
 * ON_DESTROY cancels the request scope, and update simply reloads.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.hello.rover.R
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosListener2
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api.TransitCodeBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity.TransitCodeBean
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

class TransitCodeOperationPos(context: Context): BaseOperationPos(),LifecycleObserver, OperationPosListener2{

    var context: Context = context
    private var posData = ScopeHolder()


    init {
        // A lifecycle observer is added on the main thread, so calls from other threads post the
        // work. The posted path uses as? and skips contexts that are not owners, while the direct
        // cast throws for them and is caught below.
        try {
            if(Looper.myLooper() == Looper.getMainLooper()){
                (context as LifecycleOwner).lifecycle.addObserver(this@TransitCodeOperationPos)
            }else{
                Handler(Looper.getMainLooper()).post{
                    (this@TransitCodeOperationPos.context as? LifecycleOwner)?.lifecycle?.addObserver(this@TransitCodeOperationPos)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        setUpdateBehavior(this@TransitCodeOperationPos)
    }

    override fun update(cb: OperationCallback?) {
        loadPosInfo(cb)
    }

    override fun loadPosInfo(cb: OperationCallback?) {
        // The extras must be non-empty and hold a non-empty busType string, otherwise loading
        // throws before any request is made.
        if(extras==null||extras?.size()==0) throw RuntimeException("bundle is not empty!")
        if(extras?.containsKey(BUS_TYPE_KEY) == false)  throw RuntimeException("'$BUS_TYPE_KEY' field not found in bundle!")

        val busType = extras?.getString(BUS_TYPE_KEY)

        if(busType.isNullOrEmpty()) throw RuntimeException("$BUS_TYPE_KEY is not empty!")

        Logger2.log(title)
        // The request runs in posData's scope, which onDestroy cancels when the owner is
        // destroyed.
        posData.launch {
            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadTransitCodeBanner(TransitCodeBannerRequest(busType)).awaitHiResponse()
            // Any result that is not a success clears the view and reaches onFailure.
            if(response.isSuccess()){
                showPosItems(response.data, cb)
            }else{
                view = null
                cb?.onFailure(response.code, response.msg)
            }
        }
    }

    private fun showPosItems(infos:ArrayList<TransitCodeBean>?, cb: OperationCallback?){
        // A null or empty list counts as failure code -1 and clears the view, just like a failed
        // response.
        if(infos == null || infos.isEmpty()){
            view = null
            cb?.onFailure(-1, "接口返回数据为空！")
            return
        }

        // Only the first item is shown. The image view is created once with ratio 3.25 and reused
        // by later updates.
        val bannerItem = infos[0]
        if(view == null){
            val imgView = AdvertImageView(context)
            imgView.setRatio(3.25)
            view = imgView
        }


        val trackMap = buildTrackMap(bannerItem.guid, bannerItem.title)
        //加载图片
        bannerItem.posPicUrl?.let {
            val options = ImageOptions.ImageOptionsBuilder()
                .withCornersRadius(12)
                .withPlaceholder(R.drawable.ad_bike_bottom_banner_main_default)
                .withErrorRes(R.drawable.ad_bike_bottom_banner_main_default)
                .withScale(Config.SCALE.CENTER_CROP)
                .build()
            val requestConfig = ImageRequestConfig
                .ImageRequestBuilder(it, options)
                .build()

            // The exposure is reported only when a request config was built, so it is tied to an
            // actual image load.
            requestConfig?.let {
                (view as AdvertImageView).loadStrategy(it)

                //曝光
                UbtReporter.reportExpose("platformbus", "platformbus_transitcode_scanpage", moduleId,
                    moduleId, trackMap)
            }
        }
        //点击事件
        view?.setOnClickListener(BannerClickListener(bannerItem, this, trackMap))

        cb?.onLoaded(this)

    }

    /**
     * Opens the banner's URL through UrlRouter and reports the click; an item without a URL does
     * nothing and reports nothing.
     */
    class BannerClickListener(private val bannerItem: TransitCodeBean, val pos: TransitCodeOperationPos, val trackMap: HashMap<String,String>): NoDoubleClickListener2() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onNoDoubleClick(v: View) {
            bannerItem.url?.let {
                AdvertSdk.startWebPage(pos.context, UrlRouter.create(pos.context).url(it))
                //点击
                UbtReporter.reportClick("platformbus", "platformbus_transitcode_scanpage", pos.moduleId, trackMap)
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        posData.cancel()
    }

    /**
     * Missing values become empty strings, so all three keys are always present. card_type reads
     * busType from extras again at call time.
     */
    private fun buildTrackMap(activityId:String?, activityName:String?): HashMap<String, String> {
        val trackMap = HashMap<String, String>()
        trackMap["card_type"] = extras?.getString(BUS_TYPE_KEY) ?: ""
        trackMap["activity_name"] = activityName ?: ""
        trackMap["activity_id"] = activityId ?: ""
        return trackMap
    }

    companion object{
        const val BUS_TYPE_KEY = "busType"
    }
}
