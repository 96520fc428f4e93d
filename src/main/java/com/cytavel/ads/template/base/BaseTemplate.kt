/*
 * Abstract base for ad template views that stores the callbacks its host sets and forwards
 * template events to them: load result, interaction, close, item removal, inner clicks and data
 * changes. An HBViewVisibleMonitor built on this view drives exposure reporting. Attaching starts
 * it, detaching or release recycles it, and becoming visible asks it to recheck. When it reports
 * the view shown, a valid-expose callback fires for the current creativeBean. Overlay views (a
 * recommend tag and feedback controls) are added on the main thread through GlobalScope
 * coroutines, and the last touch-down and touch-up points are kept for subclasses.
 */
package com.cytavel.ads.template.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.ext.removeFromParent
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.feedback.widget.HBUIPopup
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.HBViewVisibleMonitor
import com.cytavel.ads.template.IHBOnAdViewMonitorListener
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.HBTemplateConfig
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 模板基类
 */
abstract class BaseTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RatioFrameLayout(context, attrs, defStyleAttr), IHBOnAdViewMonitorListener, ITemplate {


    //反馈
    protected var feedClickListener: ITemplate.FeedbackClickListener? = null
    protected var mITracker: ITracker? = null
    /**
     * Set through setPLNativeAdLoader and kept for subclasses.
     */
    protected var plNativeAdLoader: IPLAdLoader? = null

    /**
     * All listener and handler fields start null and are filled by the setters below. Each
     * forwarding method calls them with ?., so an unset listener turns its event into a no-op.
     */
    protected var mIOnTemplateLoadListener: ITemplate.IOnTemplateLoadListener? = null
    /**
     * Public so the host can assign it. onAdViewShow reads it to decide on exposure, and
     * removeCurrentItem passes it to the container handler.
     */
    var creativeBean: HBAdCreativeBean? = null
    protected var mOnTemplateInteractiveListener: IOnTemplateInteractiveListener? = null

    private var mOnTemplateDataChangedListener: IOnTemplateDataChangedListener? = null
    private var mOnTemplateClickListener: IOnTemplateClickListener? = null
    private var mIOnAdContainerHandler: IOnAdContainerHandler? = null


    /**
     * When null, hasEnableAdsDefaultBg treats the default background as enabled.
     */
    private var templateConfig: HBTemplateConfig? = null

    //图片圆角处理
    private var itemHBItemRoudHelper: HBItemRoudHelper? = null


    /**
     * Passes this template itself so the listener knows which view finished loading.
     */
    fun onTemplateLoadSuccess() {
        mIOnTemplateLoadListener?.onTemplateLoadSuccess(this)
    }


    fun onTemplateInteractiveResult(adapter: IAdsResponseAdapter) {
        mOnTemplateInteractiveListener?.onInteractiveResult(adapter)
    }

    /**
     * The params map reaches the interactive listener unchanged.
     */
    fun onDSLCallNative(params: Map<String, Any>) {
        mOnTemplateInteractiveListener?.onCallNative(params)
    }

    /**
     * When the caller gives no code, 11 is sent. extra defaults to null.
     */
    fun onTemplateLoadFailed(message: String?, code: Int = 11, extra: HashMap<String, String>? = null) {
        mIOnTemplateLoadListener?.onTemplateLoadFailed(code, message,extra)
    }

    /**
     * A later call replaces the earlier listener, and passing null stops load callbacks.
     */
    fun setOnTemplateLoadListener(onTemplateLoadListener: ITemplate.IOnTemplateLoadListener?) {
        mIOnTemplateLoadListener = onTemplateLoadListener
    }


    fun setPLNativeAdLoader(plAdNativeLoader: IPLAdLoader?) {
        plNativeAdLoader = plAdNativeLoader
    }

    fun setTemplateConfig(config: HBTemplateConfig?) {
        this.templateConfig = config
    }

    /**
     * Falls back to true when no config was set through setTemplateConfig.
     */
    fun hasEnableAdsDefaultBg(): Boolean {
        return templateConfig?.hasEnableAdsDefaultBg() ?: true
    }


    fun setITracker(iTracker: ITracker?) {
        mITracker = iTracker
    }

    /**
     * With a null helper every corner radius, the stroke width and the stroke value all become 0,
     * and the stroke color becomes 0. getItemStrokeRadius is passed as the second argument of
     * setStrokeWidthColor.
     */
    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
        this.itemHBItemRoudHelper = itemRoudHelper
        setRadius(itemHBItemRoudHelper?.getItemRadiusTopLeft() ?: 0F, itemHBItemRoudHelper?.getItemRadiusTopRight() ?: 0F, itemHBItemRoudHelper?.getItemRadiusBottomLeft() ?: 0F, itemHBItemRoudHelper?.getItemRadiusBottomRight() ?: 0F)
        setStrokeWidthColor(itemHBItemRoudHelper?.getItemStrokeWidth() ?: 0F, itemHBItemRoudHelper?.getItemStrokeRadius() ?: 0F, itemHBItemRoudHelper?.getItemStrokeColor() ?: 0)
    }


    /**
     * Opens the monitor and runs calculate(false) at once. bindingDataStart only opens it and
     * waits for a later check.
     */
    override fun forceCheckValid() {
        hbViewVisibleMonitor.openMonitor(true)
        hbViewVisibleMonitor.calculate(false)
    }

    override fun bindingDataStart() {
        hbViewVisibleMonitor.openMonitor(true)
    }

    /**
     * Closes the monitor. bindingDataStart or forceCheckValid opens it again.
     */
    override fun stopCheckValid() {
        hbViewVisibleMonitor.openMonitor(false)
    }

    override fun setFeedbackClickListener(feedClickListener: ITemplate.FeedbackClickListener?) {
        this.feedClickListener = feedClickListener
    }

    override fun setOnTemplateDataChangedListener(onTemplateDataChangedListener: IOnTemplateDataChangedListener?) {
        mOnTemplateDataChangedListener = onTemplateDataChangedListener
    }

    override fun setOnTemplateInteractiveListener(onTemplateInteractiveListener: IOnTemplateInteractiveListener?) {
        mOnTemplateInteractiveListener = onTemplateInteractiveListener
    }

    /**
     * removeCurrentItem and removeItem go through this handler, so without it their removal
     * requests are dropped.
     */
    override fun setOnOnAdContainerHandler(onAdContainerHandler: IOnAdContainerHandler?) {
        mIOnAdContainerHandler = onAdContainerHandler
    }

    /**
     * Target of onTemplateInnerClick.
     */
    override fun setOnOnTemplateClickListener(onTemplateClickListener: IOnTemplateClickListener?) {
        mOnTemplateClickListener = onTemplateClickListener
    }


    /**
     * 业务配置数据更新
     */
    fun onTemplateDataUpdated(templateBean: TemplateBean, creativeBean: HBAdCreativeBean?) {
        // The template bean is stored on the creative as modeSegment before listeners are told.
        // With a null creative nothing is stored and no listener is called.
        creativeBean?.modeSegment = templateBean

        creativeBean?.let {
            mOnTemplateDataChangedListener?.onTemplateDataChanged(it)
        }
    }

    /**
     * 依次关闭所有
     */
    protected fun onTemplateDoCloseAll() {
        mOnTemplateInteractiveListener?.onTemplateDoCloseAll()
    }

    /**
     * 移除当前item
     */
    protected fun removeCurrentItem(templateBean: TemplateBean?) {
        // Always passes this view's creativeBean field. The templateBean argument is not read.
        mIOnAdContainerHandler?.removeAdCardItem(creativeBean)
    }

    /**
     * 移除当前广告item
     */
    protected fun removeItem(creativeBean: HBAdCreativeBean?) {
        // Removes the creative given by the caller, which may differ from the creativeBean field.
        mIOnAdContainerHandler?.removeAdCardItem(creativeBean)
    }


    /**
     * Natvie 广告关闭
     */
    protected fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        mOnTemplateInteractiveListener?.onTemplateCloseAdClick(adapter)
    }


    /**
     * Read-only view of the id stored by bindImpid. It stays null until bindImpid is called.
     */
    protected val impid: String?
        get() = mImpid


    protected fun onTemplateInnerClick(clickAdapter: IAdsInfoAdapter) {
        mOnTemplateClickListener?.onTemplateInnerClick(clickAdapter)
    }

    private var mImpid: String? = null
    override fun bindImpid(impid: String?) {
        mImpid = impid
    }


    /**
     * 监测是否需要显示
     */
    private val hbViewVisibleMonitor: HBViewVisibleMonitor = HBViewVisibleMonitor(this)


    /**
     * Property initializers and init blocks run top to bottom, so this block must stay below the
     * hbViewVisibleMonitor declaration. The listener it registers routes the monitor's shown
     * events to onAdViewShow.
     */
    init {
        hbViewVisibleMonitor.setOnAdViewMonitorListener(this)
    }


    /**
     * The monitor is set up only once the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hbViewVisibleMonitor.initMonitor()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching and release both recycle the same monitor. After a re-attach,
        // onAttachedToWindow calls initMonitor again.
        hbViewVisibleMonitor.recycle()
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only VISIBLE triggers a recheck. INVISIBLE and GONE do nothing here, and changedView may
        // be an ancestor rather than this view.
        if (visibility == VISIBLE) {
            hbViewVisibleMonitor.needCheckingShowing()
        }
    }

    /**
     * Called by the monitor. Creatives whose withThirdPartner() is true are skipped, and the
     * second argument is always null. Any throwable is printed and not rethrown.
     */
    override fun onAdViewShow(view: View) {
        try {
            TryCatch()
            creativeBean?.let {
                if (!it.withThirdPartner()) {
                    mIOnTemplateLoadListener?.onTemplateValidExpose(it, null)
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun release() {
        hbViewVisibleMonitor.recycle()
    }

    /**
     * Holds one TextView across calls, so repeated tags reuse it instead of stacking new views.
     */
    private var automationTagTextView: TextView? = null
    override fun processRecommendTag(
            adSourcesBean: HBAdSourcesBean,
            adCreativeBean: HBAdCreativeBean){
        // Returns before any view work when width, height or recommendText is missing or empty. A
        // tag added earlier then stays as it was.
        val width = adSourcesBean.ext?.width ?: return
        val height = adSourcesBean.ext?.height ?: return
        val recommendText = adCreativeBean.ext?.recommendText
        if (recommendText.isNullOrEmpty()) return
        // View changes are posted to the main thread because this method may be called from
        // elsewhere.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val tvAutomation = automationTagTextView ?: TextView(context)
                // addView fails on a child that already has a parent, so the reused TextView is
                // detached before it is re-added.
                tvAutomation.removeFromParent()
                automationTagTextView = tvAutomation
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#33242729"))
                gradientDrawable.cornerRadius = DpUtils.dpToPxV2(context, 4f).toFloat()
                val lp = generateDefaultLayoutParams().apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                }
                tvAutomation.text = recommendText
                tvAutomation.gravity = Gravity.CENTER
                tvAutomation.background = gradientDrawable
                tvAutomation.setTextColor(Color.WHITE)
                // Both sides must exceed 60. For example, width 100 and height 100 give a 24x15 dp
                // tag with 8 dp margins and 10 dp text. Width 60 and height 200 fall to the else
                // branch: 26x14 dp, 2 dp margins and 8 dp text.
                if (width > 60 && height > 60) {
                    lp.width = DpUtils.dpToPxV2(context, 24f)
                    lp.height = DpUtils.dpToPxV2(context, 15f)
                    lp.marginEnd = DpUtils.dpToPxV2(context, 8f)
                    lp.bottomMargin = DpUtils.dpToPxV2(context, 8f)
                    tvAutomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                } else {
                    lp.width = DpUtils.dpToPxV2(context, 26f)
                    lp.height = DpUtils.dpToPxV2(context, 14f)
                    lp.marginEnd = DpUtils.dpToPxV2(context, 2f)
                    lp.bottomMargin = DpUtils.dpToPxV2(context, 2f)
                    tvAutomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
                }
                // The layout params anchor the tag to the bottom-end corner over the template's
                // other children.
                addView(tvAutomation, lp)
            } catch (ignore: Throwable) {
            }
        }

    }

    /**
     * Shows a feedback icon that opens a popup list, with one row per feedback bean.
     */
    private fun processPopup(feedbackList: List<HBAdSourcesBean.AdFeedbackBean>) {
        GlobalScope.launch(Dispatchers.Main) {
            // Inflates the feedback layout into this template only once; later calls reuse it and
            // replace its click handler. findViewById returns the first matching view in the tree.
            if (findViewById<ImageView>(R.id.feedback_iv) == null) {
                LayoutInflater.from(context).inflate(R.layout.ad_feedback_template_iv, this@BaseTemplate)
            }
            // feedbackIv is the anchor the popup is shown against.
            val feedbackIv = findViewById<ImageView>(R.id.feedback_iv)
            val feedbackLl = findViewById<LinearLayout>(R.id.feedback_ll)
            // Each call sets a new click handler here, so the popup uses the feedbackList from the
            // most recent call.
            feedbackLl.setOnClickListener {
                //通知反馈按钮点击
                feedClickListener?.feedbackBtnClick()
                //创建要展示的数据
                val data: ArrayList<String?> = ArrayList<String?>()
                // Rows keep the list order, so an adapter position equals the index into
                // feedbackList.
                for (feedbackBean in feedbackList) {
                    data.add(feedbackBean.text)
                }
                //创建Adapter
                val adapter = ArrayAdapter<String?>(context, R.layout.ad_feedback_item, data)
                // The divider drawable and the 0.5 dp height separate the rows.
                val listView = ListView(context).apply {
                    this.adapter = adapter
                    this.isVerticalScrollBarEnabled = false
                    this.divider = context.getDrawable(R.drawable.shape_feedback_divider)
                    this.dividerHeight = DpUtils.dp2px(0.5f)
                }
                //创建PopupWindow
                val popupWindow = HBUIPopup(
                    context,
                    HBUIDisplayHelper.dp2px(context, 80), WindowManager.LayoutParams.WRAP_CONTENT
                ).view(listView).animStyle(3)
                    .preferredDirection(4).shadow(true)
                    .offsetYIfTop(HBUIDisplayHelper.dp2px(context, 5))
                    .offsetXIfLeft(HBUIDisplayHelper.dp2px(context, -15))
                    .offsetYIfBottom(HBUIDisplayHelper.dp2px(context, 5))
                    .onDismiss {
                        // The listener hears about every dismissal, including the one after an
                        // item click.
                        feedClickListener?.onFeedbackPopDismiss()
                    }
                    .show(feedbackIv)
                // The handler is set after show(), while the list is already displayed. position
                // indexes feedbackList directly, and the popup is dismissed after the item
                // callback.
                listView.onItemClickListener =
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        feedClickListener?.feedbackItemClick(feedbackList[position].type)
                        popupWindow?.dismiss()
                    }
            }
        }
    }

    /**
     * A null or empty list shows nothing. feedbackType values other than NORMAL_FEEDBACK and
     * INSERT_FEEDBACK, including NO_FEEDBACK, match no branch.
     */
    override fun processFeedbackView(feedbackType: Int, feedbackList: List<HBAdSourcesBean.AdFeedbackBean>?) {
        // 没有数据时直接返回
        if (feedbackList == null || feedbackList.size == 0) return

        when (feedbackType) {
            NORMAL_FEEDBACK -> {
                processPopup(feedbackList)
            }
            INSERT_FEEDBACK -> {
                GlobalScope.launch(Dispatchers.Main) {
                    // Each call inflates and attaches another copy of the layout. Because a root
                    // is given, inflate returns the root, so noInterestView is this template and
                    // the lookups below return the first matching view anywhere in it.
                    val noInterestView = LayoutInflater.from(context).inflate(R.layout.ad_feedback_nointerest, this@BaseTemplate)
                    // Only the first feedback bean is shown.
                    val feedbackItem = feedbackList.getOrNull(0)

                    feedbackItem?.let { feedItem ->
                        val feedbackTv = noInterestView.findViewById<TextView>(R.id.feedback_tv)
                        val feedbackLl = noInterestView.findViewById<LinearLayout>(R.id.feedback_ll)
                        // A null text shows as an empty string.
                        feedbackTv.text = feedItem.text ?: ""
                        // The click reports the first bean's type without showing any popup.
                        feedbackLl.setOnClickListener {
                            feedClickListener?.feedbackItemClick(feedItem.type)
                        }
                    }
                }

            }
        }
    }

    /**
     * Coordinates are relative to this view. They are recorded before children receive the event,
     * and internal keeps them visible within the module.
     */
    internal var adsClickDownX: Float = 0f
    internal var adsClickDownY: Float = 0f
    internal var adsClickUpX: Float = 0f
    internal var adsClickUpY: Float = 0f

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // Only DOWN and UP are recorded. MOVE and CANCEL leave the last values in place, so
            // after a cancelled gesture the up point belongs to an earlier touch.
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    adsClickDownX = it.x
                    adsClickDownY = it.y
                }
                MotionEvent.ACTION_UP -> {
                    adsClickUpX = it.x
                    adsClickUpY = it.y
                }
            }
        }
        // Recording never consumes the event, so normal dispatch to children continues.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Values for the feedbackType argument of processFeedbackView.
     */
    companion object {

        const val NO_FEEDBACK: Int = 0
        const val NORMAL_FEEDBACK: Int = 1
        const val INSERT_FEEDBACK: Int = 2
    }
}
