/*
 * A FrameLayout ad view that requests ad source data through its own view model and shows it in a
 * container view chosen by slot type. loadAdFormTactics passes this view's hashCode string into
 * LoadParam.build. The LiveData observer keeps only beans whose impid equals tag and whose session
 * id is empty or equals that hashCode string. Each accepted bean goes through hbPreloadManager,
 * then refreshContainerView, which attaches or swaps the child view and runs verifyData before
 * pushing the data into the UI. Failures from any step go to onExceptionListener and then to the
 * registered OnHBContainerAdViewEventListener.
 */
package com.cytavel.ads.widget.container

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.hello.rover.R
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdClickListenerV2
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.HBAverageGridAdLayout
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.ItemRoudMethodInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel

/**
 * 数据源广告组件
 */
class HBContainerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr), ItemRoudMethodInterface {
    /**
     * Built lazily from hbContainerManager on first use, which is the first bean the observer
     * accepts.
     */
    internal val hbPreloadManager: HBPreloadManager by lazy {
        HBPreloadManager(hbContainerManager)
    }
    private var containerView: View? = null
    private var adHBContainerAdViewEventListener: OnHBContainerAdViewEventListener? = null

    /**
     * Holds the corner radii and stroke set through the setItemRadius overrides; refreshView
     * applies it to the container after every build or swap.
     */
    private var hbItemRoudHelper = HBItemRoudHelper(context, attrs)

    /**
     * Lazy, so it is created when the init block registers it. A bean with impid "B" on a view
     * tagged "A" returns here without pretreatment. A non-empty session id must equal the hashCode
     * string that loadAdFormTactics sent, so a bean meant for another view on the same ad unit is
     * dropped.
     */
    private val observer: Observer<HBAdSourcesBean> by lazy {
        Observer<HBAdSourcesBean> {
            if (tag != it.impid) {
                return@Observer
            }
            // 会话标识不属于当前组件的数据不处理
            if (!it._requestSessionId.isNullOrEmpty() && it._requestSessionId != hashCode().toString()) {
                logd("数据被错误分发 componentId:${hashCode()} sessionId:${it._requestSessionId}")
                return@Observer
            }
            hbPreloadManager.pretreatmentDataWithCallback(this, it, { _ ->
                logd("loadSuccess >> $tag")
                refreshContainerView(it, false)
            }, { errorCode, msg ->
                onExceptionListener(errorCode, msg)
            })
        }
    }

    var indicatorConfig: IndicatorConfig? = null

    var clipConfig: ClipConfig? = null

    /**
     * A null bean returns before any work. The third-party loader is set up before the view is
     * built, and the view exists before verifyData. refreshData, and with it setAdSourcesBean,
     * runs only from the success callback, so unverified data never reaches the UI.
     * refreshCloseView set to true forces a new container view.
     */
    internal fun refreshContainerView(hbAdSourcesBean: HBAdSourcesBean?, refreshCloseView: Boolean) {
        hbAdSourcesBean ?: return
        hbContainerManager.initThirdAdLoaderManager(this, hbAdSourcesBean)
        val slotType = hbAdSourcesBean.ext?.slotType
        refreshView(slotType, hbAdSourcesBean, refreshCloseView)
        hbContainerManager.verifyData(hbAdSourcesBean, {
            refreshData(it)
            // A throwing onAdLoaded callback is printed and does not reach the verifyData caller.
            try {
                adHBContainerAdViewEventListener?.onAdLoaded()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }, { errorCode, message ->
            onExceptionListener(errorCode, message)
        })
    }

    /**
     * Removing the observer stops the shared LiveData from delivering further beans to this view
     * after onDestroy.
     */
    fun release() {
        onDestroy()
        viewModel.getAdsSourcesBean().removeObserver(observer)
    }

    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        super.onTemplateCloseAdClick(adapter)
        // Exceptions from the listener are swallowed without logging.
        try {
            adHBContainerAdViewEventListener?.onAdsItemClosed(adapter)
        } catch (e: Throwable) {
        }
    }

    /**
     * There are three cases. With no child, the current containerView (built only if still null)
     * is attached. If the first child is not containerView, or a rebuild is forced, a fresh view
     * from initView replaces all children. Otherwise the existing view stays. The layout params -1
     * and -2 are MATCH_PARENT width and WRAP_CONTENT height.
     */
    private fun refreshView(slotType: Int?, hbAdSourcesBean: HBAdSourcesBean?, refreshCloseView: Boolean) {
        if (containerView == null) {
            containerView = hbContainerManager.initView(this, slotType)
        }
        // 切换模版
        if (childCount == 0) {
            visible()
            addView(containerView, FrameLayout.LayoutParams(-1, -2))
            hbContainerManager.setClipView(this, hbAdSourcesBean, containerView, clipConfig)
        } else if (getChildAt(0) != containerView || refreshCloseView) {
            containerView = hbContainerManager.initView(this, slotType)
            visible()
            removeAllViews()
            addView(containerView, FrameLayout.LayoutParams(-1, -2))
            hbContainerManager.setClipView(this, hbAdSourcesBean, containerView, clipConfig)
        }
        setItemRoundCorner(hbItemRoudHelper)
    }

    /**
     * Stores the bean on the base view first, so onTouchEvent and refreshCloseView read the
     * verified data, then has the manager draw it into the container.
     */
    private fun refreshData(adSourcesBean: HBAdSourcesBean) {
        setAdSourcesBean(adSourcesBean)
        containerView?.let {
            hbContainerManager.refreshUI(it, adSourcesBean)
        }
    }

    /**
     * Only these four container types receive the corner settings; any other view type is left
     * unchanged. Returns this for chaining.
     */
    fun setItemRoundCorner(itemHBItemRoudHelper: HBItemRoudHelper): HBContainerAdView {
        if (containerView is HBAverageGridAdLayout) {
            (containerView as HBAverageGridAdLayout).setItemRoundCorner(itemHBItemRoudHelper)
        }
        if (containerView is GridLayoutView) {
            (containerView as GridLayoutView).setItemRoundCorner(itemHBItemRoudHelper)
        }
        if (containerView is BannerViewPager) {
            (containerView as BannerViewPager).setItemRoundCorner(itemHBItemRoudHelper)
        }
        if (containerView is AdsRecyclerView) {
            (containerView as AdsRecyclerView).setItemRoundCorner(itemHBItemRoudHelper)
        }
        return this
    }

    /**
     * The same object also serves as the click listener; passing null clears both roles.
     */
    fun setOnAdEventListener(containerAdListener: OnHBContainerAdViewEventListener?): HBContainerAdView {
        adHBContainerAdViewEventListener = containerAdListener
        setOnAdClickListener(containerAdListener)
        return this
    }

    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBContainerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    /**
     * Code 1 clears the children but keeps containerView. The next refreshView therefore takes the
     * childCount == 0 branch and reattaches that same view without rebuilding it.
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        // 错误码为 1 时移除已展示的广告
        if (errorCode == 1) {
            removeAllViews()
        }
        // 回调广告加载失败事件
        try {
            adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onExceptionListener(errorCode, message, extra)
    }

    /**
     * tag holds the ad unit id; the observer and refreshCloseView compare bean impid against it.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * 加载广告
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        // The hashCode string given to LoadParam.build is the value the observer later compares
        // with _requestSessionId. Media extras are attached only when non-empty.
        viewModel.loadAdCore(adUnitId,
            any,
            tactics,
            this@HBContainerAdView,
            loadParam = LoadParam.build(hashCode().toString()) {
                if(!mediaExtra.isNullOrEmpty()){
                    setMediaExtra(mediaExtra as HashMap)
                }
            })
    }

    /**
     * Pretreatment runs inside the view model before the observer's success callback reaches
     * refreshContainerView.
     */
    class HBContainerAdViewModel : HBAdViewModel() {

        override suspend fun pretreatmentData(adSourcesBean: HBAdSourcesBean, success: (HBAdSourcesBean) -> Unit, error: ((Int, String) -> Unit)?) {
            // For cached beans, a creative is dropped if it has a non-blank thirdPartner or
            // ext.cacheData true. For example, [a(thirdPartner "x"), b(cacheData true), c] leaves
            // [c]. Network beans pass through unchanged.
            if (adSourcesBean._fromCache) {
                logd("${adSourcesBean.impid} 来自于缓存的数据")
                // 移除带有第三方来源或标记为缓存数据的creative
                val creativeBeanList = adSourcesBean.creative?.let { creativeList ->
                    creativeList.filter {
                        (!it.thirdPartner.isNullOrBlank() || it.ext?.cacheData == true)
                    }
                }

                if (!creativeBeanList.isNullOrEmpty()) {
                    creativeBeanList.forEach {
                        logd("${adSourcesBean.impid} 从缓存数据中移除 ${it.thirdPartner}")
                    }
                    // The creative list is replaced with a filtered copy; matching relies on the
                    // creatives' equals.
                    adSourcesBean.creative = adSourcesBean.creative?.filter {
                        !creativeBeanList.contains(it)
                    }
                }
            } else {
                logd("${adSourcesBean.impid} 来自于网络的数据")
            }
            super.pretreatmentData(adSourcesBean, success, error)
        }
    }

    /**
     * Kotlin initializes properties in declaration order, so this has to stay above the init block
     * that uses it. The observer is lazy and does not depend on this order.
     */
    private val viewModel: HBContainerAdViewModel =
        ViewModelFactory.createViewModelV2(this, HBContainerAdViewModel::class.java)

    init {
        // Delivery is bound to the base view's lifecycleOwner; release removes the observer
        // explicitly.
        viewModel.getAdsSourcesBean().observe(lifecycleOwner, observer)
    }

    fun hasCache(adUnitId: String): Boolean {
        return viewModel.hasCache(adUnitId)
    }

    /**
     * Same as the other overload, but also passes partnerData to loadAdCore.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAdCore(adUnitId,
            any,
            tactics,
            this@HBContainerAdView,
            partnerData,
            loadParam = LoadParam.build(hashCode().toString()) {
                if(!mediaExtra.isNullOrEmpty()){
                    setMediaExtra(mediaExtra as HashMap)
                }
            })
    }

    /**
     * 设置圆角
     */
    override fun setItemRadius(radiusDp: Float) {
        // Radii go only into the helper; they reach the container on the next refreshView or
        // setItemRoundCorner call.
        hbItemRoudHelper.setItemRadius(radiusDp)
    }

    override fun setItemRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        hbItemRoudHelper.setItemRadius(radiusTopLeftDp, radiusTopRightDp, radiusBottomLeftDp, radiusBottomRightDp)
    }

    override fun setItemRadiusLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusLeft(radiusDp)
    }

    override fun setItemRadiusRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusRight(radiusDp)
    }

    override fun setItemRadiusTop(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTop(radiusDp)
    }

    override fun setItemRadiusBottom(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottom(radiusDp)
    }

    override fun setItemRadiusTopLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopLeft(radiusDp)
    }

    override fun setItemRadiusTopRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopRight(radiusDp)
    }

    override fun setItemRadiusBottomLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomLeft(radiusDp)
    }

    override fun setItemRadiusBottomRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomRight(radiusDp)
    }

    override fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbItemRoudHelper.setItemStrokeWidthColor(width, radius, color)
    }

    @CallSuper
    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
        // The base handling runs before the listener is notified.
        super.onInteractiveResult(adapter)
        adHBContainerAdViewEventListener?.onAdInteractiveResult(adapter)
    }

    @CallSuper
    override fun onCallNative(params: Map<String, Any?>) {
        super.onCallNative(params)
        adHBContainerAdViewEventListener?.onCallNative(params)
    }

    /**
     * Only notifies the listener; unlike onExceptionListener, it neither clears views nor calls
     * the base handler.
     */
    fun loadFail(errorCode: Int, message: String?) {
        adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
    }

    /**
     * Every callback has an empty default, so subclasses override only the events they need.
     */
    open class OnHBContainerAdViewEventListener : OnAdEventListener(), AdClickListener, AdClickListenerV2, AdInteractiveListener {

        @Deprecated("", replaceWith = ReplaceWith("onAdClicked(clickAdapter: IAdsInfoAdapter?)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {

        }

        @Deprecated("", replaceWith = ReplaceWith("onAdClicked(clickAdapter: IAdsInfoAdapter?)"))
        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

        }

        override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {

        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {

        }

        override fun onAdInnerClick(url: String) {

        }

        /**
         * 广告条目关闭回调
         * @param adapter [IAdsItemClosedAdapter]
         */
        open fun onAdsItemClosed(adapter: IAdsItemClosedAdapter) {}

        /**
         * 回调给native H5的数据
         */
        open fun onCallNative(params: Map<String, Any?>) {
        }
    }

    /**
     * Returns false (not consumed) for a null event, when the manager reports no container
     * feedback, or when the close icon sits inside the container. Otherwise the touch goes to the
     * child under the finger, with its location rewritten to the child's centre: a 200×100 child
     * receives (100, 50).
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event==null){
            return false
        }
        if (!hbContainerManager.isShowContainerFeedback(adSourcesBean,clipConfig)) {
            return false
        }
        if (clipConfig?.isIconInternalContainer == true) {
            return false
        }
        // 将点击转发给被触摸到的子 View
        val checkChild = checkChildTouch(event.rawX, event.rawY)
        if (checkChild != null) {
            event.setLocation((checkChild.width / 2).toFloat(), (checkChild.height / 2).toFloat())
            return checkChild.dispatchTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Compares raw screen coordinates against each visible child's on-screen bounds and returns
     * the first hit in index order. The left, right and bottom edges count as inside, but the top
     * edge does not, because y must be strictly greater. Any exception yields null.
     */
    private fun checkChildTouch(x: Float, y: Float): View? {
        val location = IntArray(2)
        try {
            val childCount = childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val childAt = getChildAt(i)
                    if (childAt.visibility == View.VISIBLE) {
                        childAt.getLocationOnScreen(location)
                        val needClick = x >= location[0] && y > location[1] && x <= location[0] + childAt.width
                                && y <= location[1] + childAt.height
                        if (needClick) {
                            return childAt
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 替换默认样式
     */
    fun refreshCloseView(clipConfig: ClipConfig?){
        // Does nothing while no bean is set. The new clipConfig is stored before the tag and
        // feedback checks, so it applies to later rebuilds even when this call returns early.
        // Passing the checks forces a full container rebuild.
        adSourcesBean?.apply {
            this@HBContainerAdView.clipConfig=clipConfig
            if (this@HBContainerAdView.tag != impid) return
            if (!hbContainerManager.isShowContainerFeedback(this,clipConfig)) {
                return
            }
            refreshContainerView(this, true)
        }
    }

    /**
     * Defaults are a bar indicator, white for the selected item and a colour resource for
     * unselected ones.
     */
    class IndicatorConfig(context: Context) {
        var type: IndicatorType = IndicatorType.TYPE_BAR
        var unSelectedIndicatorColor = ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a)
        var selectedIndicatorColor = Color.WHITE
        var indicatorVisible = true
        var bottomMargin = 8f // 底部边距
        var horizontalSpace = 10f // 间距
    }

    enum class IndicatorType {
        TYPE_CIRCLE, // 圆点
        TYPE_BAR // 条形
    }

    /**
     * Delegates to the container manager, which keeps the flag.
     */
    fun setEnableAdsSize(hasEnable: Boolean) {
        hbContainerManager.setEnableAdsSize(hasEnable)
    }

    fun hasEnableAdsSize() = hbContainerManager.hasEnableAdsSize()

    fun setEnableAdsDefaultBg(hasEnable: Boolean) {
        hbContainerManager.setEnableAdsDefaultBg(hasEnable)
    }


    /**
     * With isIconInternalContainer true, onTouchEvent stops forwarding touches. width and height
     * are converted from 30 dp to pixels when the config is created.
     */
    class ClipConfig{
        //是否将关闭按钮放入container内
        var isIconInternalContainer: Boolean = false
        var mainShaftMargin = 0
        var sideCenter = false
        var sideShaftMargin = 0
        @DrawableRes
        var closeResource: Int = R.mipmap.ad_icon_feedback_close
        var width = 30.dp2px
        var height = 30.dp2px
        var gravity = Gravity.CENTER_HORIZONTAL or Gravity.START
    }
}
