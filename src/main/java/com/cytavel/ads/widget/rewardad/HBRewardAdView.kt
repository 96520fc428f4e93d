/*
 * A view that loads and shows a reward ad for its adUnitId. A load call opens a reporting session,
 * asks the view model for the unit id plus its fallback ids, and tags the request with this view's
 * hashCode. The view model checks the response for a matching bean, reward slot type and
 * creatives. The observer then keeps only data whose request session matches this view, sets up
 * the fallback controller and hands the first creative to HBRewardAdLoaderManager. showAd displays
 * through that manager, and release detaches the observer and clears the sessions.
 */
package com.cytavel.ads.widget.rewardad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.lifecycle.Observer
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.ext.logd
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.reporter.HBRewardAdSessionManager
import com.cytavel.ads.reporter.IHBAdsSessionStackInfo
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.ads.widget.rewardad.failpage.RewardFallbackController
import com.cytavel.ads.widget.rewardad.manager.HBPLRewardAdLoaderListenerImpl
import com.cytavel.ads.widget.rewardad.manager.HBRewardAdLoaderManager
import java.io.Serializable

/**
 * 激励广告view
 */
@SuppressLint("CheckResult")
class HBRewardAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,  defStyleAttr: Int = 0) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * Receives failures forwarded by onExceptionListener; when it is null, nobody is told.
     */
    internal var listener: IOnHBRewardAdViewListener? = null
    /**
     * Given to the session manager at each load start and to the loader manager; expected to be
     * TYPE_LOAD_DEFAULT or TYPE_PRELOAD.
     */
    private var loadType: Int = TYPE_LOAD_DEFAULT

    /**
     * Optional earlier session stack, set by injectPreSessionStack and passed to every new
     * reporting session.
     */
    private var stack: MutableList<out IHBAdsSessionStackInfo>? = null
    internal val hbRewardAdSessionManager = HBRewardAdSessionManager()
    private var fallbackController = RewardFallbackController()
    /**
     * Created on first use with the view's context; it receives the fallback controller in
     * initFallbackController.
     */
    private val hbRewardAdLoaderManager by lazy { HBRewardAdLoaderManager(context) }

    /**
     * Lazy so that the same Observer instance is registered in init and removed in release.
     */
    private val observer by lazy {
        Observer<List<HBAdSourcesBean>> {
            val adSourcesBean = getRealAdSourcesBean(it) ?: return@Observer
            //需要判断session，防止在切换tab的时候分发数据错误获取到老的组件实例
            val reportSession = adSourcesBean._requestSessionId
            // Loads are tagged with "${hashCode()}" through LoadParam.build, so a match means the
            // data came from this view's own request; for example, a view with hashCode 123 drops
            // a bean tagged 456.
            if (reportSession != "${hashCode()}") {
                //不是自己的数据丢弃
                logd("错误分发 componentId:${hashCode()} sessionId:${reportSession}")
            } else {
                // Runs before processRewardAdData so the controller already holds the response
                // when the loader manager starts.
                initFallbackController(it)
                processRewardAdData(adSourcesBean)
            }
        }
    }

    /**
     * Stores the full response for this unit in the controller and shares that same controller
     * instance with the loader manager.
     */
    private fun initFallbackController(data: List<HBAdSourcesBean>){
        fallbackController.initData(adUnitId,data)
        hbRewardAdLoaderManager.fallbackController = fallbackController
    }

    private lateinit var viewModel : HBRewardAdViewModel

    /**
     * The view model is built and observed during construction, so data can be delivered as soon
     * as any load call runs.
     */
    init {
        viewModel = ViewModelFactory.createViewModelV2(this,HBRewardAdViewModel::class.java)
        viewModel.getAdsListSourceBean().observe(lifecycleOwner,observer)
    }

    /**
     * Returns the first bean whose impid equals adUnitId; a null or empty adUnitId always yields
     * null, which makes the observer ignore the data.
     */
    private fun getRealAdSourcesBean(it: List<HBAdSourcesBean>): HBAdSourcesBean? {
        it.forEach { bean ->
            if (!adUnitId.isNullOrEmpty() && bean.impid == adUnitId) {
                return bean
            }
        }
        return null
    }

    private fun processRewardAdData(adSourcesBean:HBAdSourcesBean){
        // Looks up the reporting session by the loadSessionId in the business extra; the result
        // may be null, hence the ?. calls below.
        val reporterSession =  hbRewardAdSessionManager.findSession(adSourcesBean._businessExtra?.loadSessionId)
        fallbackController.session = reporterSession

        val tac = adSourcesBean.creative
        // An empty creative list fails both the listener and the session, and returns before any
        // loader work.
        if (tac.isNullOrEmpty()) {
            onExceptionListener(1, "数据异常 creative 是空")
            reporterSession?.doLoadAdsFailed(1, "数据异常 creative 是空")
            return
        }
        setAdSourcesBean(adSourcesBean)
        reporterSession?.doLoadAdsSuccess()
        // Only the first creative is loaded; any others in the list are not used here.
        val creativeBean = tac[0]
        reporterSession?.doStartLoadRewardAd(creativeBean)
        hbRewardAdLoaderManager.loadRewardAd(this,adSourcesBean, creativeBean,
            HBPLRewardAdLoaderListenerImpl(adView = this,
                adSourcesBean = adSourcesBean),loadType = loadType)


    }

    /**
     * Passed straight to the loader manager, which holds whatever ad the last load produced.
     */
    fun showAd(activity: Activity){
        hbRewardAdLoaderManager.show(activity)
    }


    override fun setAdUnitIdTag(adUnitId: String?) {
        setTag(adUnitId)
        // The view model matches its bean against realId during pretreatment, so this must be set
        // before a load.
        viewModel.realId = adUnitId
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        super.onExceptionListener(errorCode, message, extra)
        // Exceptions from the listener are swallowed so that a failing callback cannot break the
        // error path.
        try {
            listener?.onRewardAdLoadFailed(errorCode, message)
        } catch (e: Throwable) {
        }
    }

    fun injectPreSessionStack(stack: MutableList<out IHBAdsSessionStackInfo>) {
        this.stack = stack
    }

    /**
     * 加载类型：TYPE_LOAD_DEFAULT 或 TYPE_PRELOAD
     */
    fun setAdsLoadType(adsLoadType: Int) {
        this.loadType = adsLoadType
    }

    fun release(){
        try {
            TryCatch()
            this.onDestroy()
            // The observer was registered on lifecycleOwner in init; without removing it, data
            // could still reach this released view.
            viewModel.getAdsListSourceBean().removeObserver(observer)
            hbRewardAdSessionManager.clear()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns a one-entry map from adUnitId to any, for example {"u1": any}, or null when either
     * is missing.
     */
    private fun getExtra(any: Any?) =
        if (any != null && adUnitId != null) {
            mapOf(Pair(adUnitId ?: "", any))
        } else {
            null
        }

    /**
     * Builds the id list with adUnitId first and then the fallback ids, for example ["u1", "f1",
     * "f2"]; with no adUnitId, only the fallbacks are sent.
     */
    private fun getListIds(): MutableList<String> {
        val fallbackIds = fallbackController.getFallbackIds(adUnitId).toMutableList()
        adUnitId?.let { fallbackIds.add(0,it) }
        return fallbackIds
    }
    /**
     * 传递媒体的媒体id和媒体名
     * @param mediaExtra 媒体填写的媒体相关数据
     */
    fun loadRewardAd(mediaExtra: HashMap<String, Serializable?>? = null, any: Any? = null) {
        // Each load starts a new reporting session, and its sessionId is sent as the load unique
        // id.
        val reporterSession = hbRewardAdSessionManager.startSession( adUnitId ?:"", stack, loadType)
        viewModel.loadAds(
            getListIds(), getExtra(any), Tactics.ReadNet,
            object: AdExceptionListener{
                override fun onExceptionListener(errorCode: Int, message: String, map: HashMap<String, String>?) {
                    this@HBRewardAdView.onExceptionListener(errorCode, message, map)
                    // Failures before data arrives are reported both to the view's listener and to
                    // this load's session.
                    reporterSession.doLoadAdsFailed(errorCode, message)
                }
            },
            null, LoadParam.build("${hashCode()}") {
                setMediaExtra(mediaExtra as HashMap<String, Serializable>?)
                setLoadUniqueID(reporterSession.sessionId)
            }
        )
    }

    /**
     * Same flow as loadRewardAd, but with the caller's tactics and no media extra.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        val reporterSession = hbRewardAdSessionManager.startSession(adUnitId?:"",stack, loadType)
        viewModel.loadAds(
            getListIds(), getExtra(any), tactics,
            object: AdExceptionListener{
                override fun onExceptionListener(errorCode: Int, message: String, map: HashMap<String, String>?) {
                    this@HBRewardAdView.onExceptionListener(errorCode, message, map)
                    reporterSession.doLoadAdsFailed(errorCode, message)
                }
            },
            null, LoadParam.build("${hashCode()}") {
                setLoadUniqueID(reporterSession.sessionId)
            }
        )
    }

    /**
     * Same as the overload above, except that partnerData is forwarded to the view model in place
     * of null.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        val reporterSession = hbRewardAdSessionManager.startSession(adUnitId ?:"",stack, loadType)
        viewModel.loadAds(
            getListIds(), getExtra(any), tactics,
            object: AdExceptionListener{
                override fun onExceptionListener(errorCode: Int, message: String, map: HashMap<String, String>?) {
                    this@HBRewardAdView.onExceptionListener(errorCode, message, map)
                    reporterSession.doLoadAdsFailed(errorCode, message)
                }
            },
            partnerData, LoadParam.build("${hashCode()}") {
                setLoadUniqueID(reporterSession.sessionId)
            }
        )
    }

    fun setOnHBRewardAdViewListener(listener: IOnHBRewardAdViewListener) {
        this.listener = listener
    }

    companion object {
        const val TYPE_LOAD_DEFAULT = 0 // 默认的加载方式
        const val TYPE_PRELOAD = 1 // 预加载
    }

    /**
     * Every callback has an empty or forwarding default, so callers override only what they need.
     */
    abstract  class IOnHBRewardAdViewListener {

        /**
         * 数据加载成功后回调这里
         */
        open fun onRewardAdLoaded() {
        }

        /**
         * 素材加载完成回调，默认转发到 onRewardAdLoaded()
         */
        open fun onRewardAdLoaded(creativeBean: HBAdCreativeBean) {
            onRewardAdLoaded()
        }

        /**
         * 加载失败时回调这里
         */
        open fun onRewardAdLoadFailed(code: Int, msg: String) {}

        /**
         * 正式开始播放激励广告视频回调这里
         */
        open fun onRewardAdShowed() {}

        /**
         * 广告被点击时回调这里
         */
        open fun onRewardAdClicked() {}

        /**
         * 跳过视频时回调这里
         */
        open fun onRewardAdSkippedVideo() {}

        /**
         * 视频缓存完成后回调这里
         *
         */
        open fun onRewardAdVideoCached() {}


        /**
         * 广告关闭时回调这里
         *
         */
        open fun onRewardAdClosed() {}

        /**
         * 奖励发放时回调这里，isRewardValid 表示奖励是否有效
         *
         */
        open fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle) {}

    }

    /**
     * Filters the raw response before it reaches the observer: the bean for realId must exist,
     * have a reward slot type and carry creatives, or else error is called with code 1.
     */
    class HBRewardAdViewModel : HBAdViewModel(){
        var realId : String? = null

        override suspend fun pretreatmentData(adSourcesBeans: List<HBAdSourcesBean>, success: (List<HBAdSourcesBean>) -> Unit, error: ((errorCode: Int, message: String) -> Unit)?) {

            val adSourcesBean = getRealAdSourcesBean(adSourcesBeans) ?: let {
                error?.invoke(1, "接口返回数据为空")
                return
            }
            val tac = adSourcesBean.creative
            //如果不是激励视频广告，那么返回错误
            if (adSourcesBean.ext == null || adSourcesBean.ext?.slotType != HBContainerManager.REWARD_AD){
                error?.invoke(1, "${adSourcesBean.ext?.slotType} 不是激励视频广告位")
                return
            }

            //素材为空则返回错误
            if (tac.isNullOrEmpty()) {
                error?.invoke(1, "接口返回数据为空")
                return
            }
            // Passes the whole list on, not just the matched bean, so the observer can build
            // fallback data from it.
            success.invoke(adSourcesBeans)
        }

        private fun getRealAdSourcesBean(it: List<HBAdSourcesBean>?): HBAdSourcesBean? {
            // Without realId no bean can match, so pretreatment reports empty data.
            if (realId.isNullOrEmpty()) {
                return null
            }
            it?.forEach { bean ->
                if (bean.impid == realId) {
                    return bean
                }
            }
            return null
        }
    }
}
