/*
 * Builds the ad container view for a BaseAdView, then feeds it data and an optional close icon.
 * initView wires a TemplateHolderCreator to the shared template registry, template config,
 * native-unified manager, third-party loader and the ad view's listeners. It then picks a grid,
 * scrolling list, even-split grid or carousel by slot type, and routes that view's exposure and
 * click callbacks back to the ad view. verifyData keeps only creatives with a usable template, and
 * refreshUI pushes the ad source and its ext layout values into whichever view initView returned,
 * so initView must run first. setClipView can add a close icon outside the ad view's bounds, widen
 * the parent's touch area to match, and hide the container once feedback completes.
 */
package com.cytavel.ads.widget

import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.hello.rover.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.HBAverageGridAdLayout
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.platforms.HBAdLoaderManager
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.HBAdImageAndTextTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdTextTemplate
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.HBDSLTemplate
import com.cytavel.ads.template.HBPLBannerAdTemplate
import com.cytavel.ads.template.HBPLFeedAdTemplate
import com.cytavel.ads.template.adv.HBPLAdvNativeAdTemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * Holds one container's state: the template registry, the loader, the size flag and the holder
 * creator that initView replaces on each call.
 */
class HBContainerManager {

    /**
     * Slot type codes for initView. Only GRID_AD, SCROLL_AD and AVERAGE_GRID_AD get their own
     * view; every other value, including null, gets the carousel.
     */
    companion object {
        /**
         * 默认情况，判断容器类型必须在 initView 方法判断
         */

        /**
         * Banner广告
         */
        const val BANNER_AD = 1

        /**
         * 开屏广告
         */
        const val SPLASH_AD = 2

        /**
         * 插屏广告
         */
        const val INSERT_AD = 3

        /**
         * 激励视频广告
         */
        const val VIDEO_AD = 4

        /**
         * 浮窗广告
         */
        const val BUOY_AD = 6

        /**
         * 轮询广告
         */
        const val ROLL_BANNER_AD = 7

        /**
         * 九宫格广告
         */
        const val GRID_AD = 8

        /**
         * 弹框广告
         */
        const val DIALOG_AD = 9

        /**
         * 滑动广告
         */
        const val SCROLL_AD = 10

        /**
         * 信息流广告
         */
        const val FEED_AD = 12

        /**
         * 插屏轮播广告
         */
        const val INSERT_BANNER_AD = 13

        /**
         * 激励视频广告
         */
        const val REWARD_AD = 14

        /**
         * 平分窗口广告
         */
        const val AVERAGE_GRID_AD = 15
    }

    /**
     * Stays null until initView runs, so onResume and release skip it before then.
     */
    private var holderCreator: TemplateHolderCreator? = null

    /**
     * Handed to every holder creator in initView; setEnableAdsDefaultBg writes into it.
     */
    private val templateConfig = HBTemplateConfig()

    /**
     * One loader per manager instance; initThirdAdLoaderManager configures it and initView binds
     * it into the holder creator.
     */
    private val hbAdLoaderManager = HBAdLoaderManager()

    /**
     * When true, refreshBanner and refreshAverageGridAdLayout size their view from the ext width
     * and height; when false they set the layout height to MATCH_PARENT.
     */
    private var hasEnableAdsSize = true

    fun onResume() {
        holderCreator?.onResume()
        hbAdLoaderManager.onResume()
    }

    fun release() {
        holderCreator?.release()
        hbAdLoaderManager.release()
    }

    // template manager
    private val templateManager: HBAdTemplateManager by lazy {
        // Maps template ids to template classes, and verifyData drops any creative whose
        // templateId is not a key here. Two ids, temp_activity and temp_multi_click, share the
        // same class.
        HBAdTemplateManager().apply {
            registerTemplate("temp_text", HBAdTextTemplate::class.java)
            registerTemplate(
                "temp_img_text",
                HBAdImageAndTextTemplate::class.java
            )
            registerTemplate(
                "temp_gif_json",
                HBAdLottieAnimationTemplate::class.java
            )
            registerTemplate("temp_style", HBDSLTemplate::class.java)
            registerTemplate(
                "temp_activity",
                HBDSLActivityTemplate::class.java
            )
            registerTemplate(
                "temp_multi_click",
                HBDSLActivityTemplate::class.java
            )
            registerTemplate(
                "_temp_banner_ad_",
                HBPLBannerAdTemplate::class.java
            )
            registerTemplate(
                "_temp_feed_ad_",
                HBPLFeedAdTemplate::class.java
            )
            registerTemplate(
                "temp_native_unified",
                HBPLAdvNativeAdTemplate::class.java
            )
        }
    }

    /**
     * verifyData keeps a temp_native_unified creative only if this manager's renderMap has a key
     * equal to the creative's usageScenario.
     */
    private val hbNativeUnifiedAdManager: HBNativeUnifiedAdManager by lazy {
        HBNativeUnifiedAdManager()
    }

    /**
     * Click listeners keyed by template id, handed to each holder creator in initView.
     */
    private val clickListenerMap = HashMap<String, ITemplate.InsertClickListener>()

    /**
     * Call this before verifyData so creatives that use the new id pass the template filter. A
     * null listener leaves any listener already stored for that id in place.
     */
    fun setCustomTemplate(
        templateId: String,
        template: Class<*>,
        templateClickListener: ITemplate.InsertClickListener? = null
    ) {
        templateManager.registerTemplate(templateId, template)
        if (templateClickListener != null) {
            clickListenerMap[templateId] = templateClickListener
        }
    }

    fun getThirdAdLoaderManager() = hbAdLoaderManager

    /**
     * 第三方广告回调
     */
    fun initThirdAdLoaderManager(baseAdView: BaseAdView, hbAdSourcesBean: HBAdSourcesBean) {
        // The loader is initialized from the ad source first, then given the ad view as its
        // tracker.
        hbAdLoaderManager.initLoader(baseAdView.context, hbAdSourcesBean)
        hbAdLoaderManager.bindTracker(baseAdView)
    }

    /**
     * 初始化View
     */
    fun initView(baseAdView: BaseAdView, slotType: Int? = BANNER_AD): View {
        // Only an HBContainerAdView carries an indicator config; with null, the carousel branch
        // below falls back to the default indicator style.
        val indicatorConfig = if (baseAdView is HBContainerAdView) {
            baseAdView.indicatorConfig
        } else {
            null
        }
        /**
         * 创建模板管理类
         */
        holderCreator = TemplateHolderCreator(templateManager).apply {
            setTemplateConfig(templateConfig)
            setNativeUnifiedAdManager(hbNativeUnifiedAdManager)
            bindHBAdLoaderManager(hbAdLoaderManager)
            setITracker(baseAdView)
            setAdSourceBean(baseAdView.adSourceBean)
            setTemplateClickListenerMap(clickListenerMap)
            setOnTemplateDataChangedListener(baseAdView)
            setOnTemplateLoadListener(baseAdView)
            setOnTemplateInteractiveListener(baseAdView)
        }

        // Example: slotType 10 returns an AdsRecyclerView, while 1, 7 or null return a
        // BannerViewPager.
        return when (slotType) {
            GRID_AD -> {
                GridLayoutView(baseAdView.context).apply {
                    parentContainer = baseAdView
                    adSourceBean = baseAdView.adSourceBean
                    setHolderCreator_2(this@HBContainerManager.holderCreator as HolderCreator)
                    // 设置水平和垂直间距
                    horizontalSpacing = 8.getDp2px()
                    setVerticalSpacing(4.getDp2px())
                    setOnGridLayoutViewListener(object : GridLayoutView.OnGridLayoutViewListener {
                        // Each branch reports exposure with false plus the page or item position,
                        // and clicks with the cell's view, index and action.
                        override fun onPageSelected(position: Int) {
                            baseAdView.onAdExposed(false, position)
                        }

                        override fun onCellClick(view: View, index: Int, action: Any?) {
                            baseAdView.onAdClicked(view, index, action)
                        }
                    })
                }
            }
            SCROLL_AD -> {
                AdsRecyclerView(baseAdView.context).apply {
                    parentContainer = baseAdView
                    adSourceBean = baseAdView.adSourceBean
                    setHolderCreator_2(this@HBContainerManager.holderCreator as HolderCreator)
                    // Clipping is turned off so items scrolled into the padding area remain drawn.
                    clipChildren = false
                    clipToPadding = false
                    // The ad view's inner padding replaces the list's own left or right padding
                    // only when positive. Example: innerPaddingLeft 0 keeps the current left
                    // padding, while 12.7 becomes 12 because toInt truncates.
                    var paddingLeft = baseAdView.innerPaddingLeft.toInt()
                    var paddingRight = baseAdView.innerPaddingRight.toInt()
                    if (paddingLeft <= 0) {
                        paddingLeft = this.paddingLeft
                    }
                    if (paddingRight <= 0) {
                        paddingRight = this.paddingRight
                    }
                    setPadding(paddingLeft, this.paddingTop, paddingRight, this.paddingBottom)
                    setOnItemClickListener(object : AdsRecyclerView.OnItemClickListener {
                        override fun onItemClick(v: View, id: Int, action: Any?) {
                            baseAdView.onAdClicked(v, id, action)
                        }
                    })
                    setOnItemShowListener(object : AdsRecyclerView.OnItemShowListener {
                        override fun onItemShow(position: Int) {
                            baseAdView.onAdExposed(false, position)
                        }
                    })
                }
            }
            AVERAGE_GRID_AD -> {
                HBAverageGridAdLayout(baseAdView.context).apply {
                    setParentContainer(baseAdView)
                    setAdSourceBean(baseAdView.adSourceBean)
                    setHolderCreator(this@HBContainerManager.holderCreator as HolderCreator)
                    // 设置水平间距
                    setGridHorizontalSpacing(8.getDp2px())
                    setOnLayoutViewListener(object : HBAverageGridAdLayout.OnLayoutViewListener {
                        override fun onPageSelected(position: Int) {
                            baseAdView.onAdExposed(false, position)
                        }

                        override fun onCellClick(view: View, index: Int, action: Any?) {
                            baseAdView.onAdClicked(view, index, action)
                        }
                    })
                }
            }
            else -> {
                // The banner label lets the indicator block below call setIndicatorVisible on the
                // pager instead of on the IndicatorView receiver.
                BannerViewPager(baseAdView.context).apply banner@{
                    parentContainer = baseAdView
                    setAdSourceBean(baseAdView.adSourceBean)
                    setHolderCreator_2(this@HBContainerManager.holderCreator as HolderCreator)
                    // Indicator
                    val indicatorView = IndicatorView(context).apply {
                        if (indicatorConfig != null) {
                            setIndicatorColor(indicatorConfig.unSelectedIndicatorColor)
                                .setIndicatorSelectorColor(indicatorConfig.selectedIndicatorColor)
                                .setIndicatorStyle(0)
                                .setBottomMargin(indicatorConfig.bottomMargin)
                                .setIndicatorSpacing(indicatorConfig.horizontalSpace)
                            // A circle indicator uses radius 2.5 and ratio 1; any other type uses
                            // radius 1.2 and ratio 8, the same values as the default style.
                            if (indicatorConfig.type == HBContainerAdView.IndicatorType.TYPE_CIRCLE) {
                                setIndicatorRadius(2.5F).setIndicatorRatio(1F)
                            } else {
                                setIndicatorRadius(1.2F).setIndicatorRatio(8F)
                            }
                            // Only an explicit false is pushed to the pager; true leaves the
                            // pager's own visibility setting unchanged.
                            if (!indicatorConfig.indicatorVisible) {
                                this@banner.setIndicatorVisible(indicatorConfig.indicatorVisible)
                            }
                        } else {
                            // 使用默认配置
                            setIndicatorColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.hb_ad_color_10a_12161a
                                )
                            ).setIndicatorSelectorColor(Color.WHITE)
                                .setIndicatorStyle(0)
                                .setIndicatorRadius(1.2F)
                                .setIndicatorRatio(8F)
                        }
                    }
                    setIndicator(indicatorView)
                    setBannerPageChangeListener(object :
                        BannerViewPager.OnBannerPageChangeListener {
                        // Unlike the other branches, carousel exposure also forwards the
                        // impression map supplied by the pager.
                        override fun onPageSelected(position: Int, impressionMap: Map<String, String>?) {
                            baseAdView.onAdExposed(false, position, impressionMap)
                        }

                        override fun onCellClick(view: View, index: Int, action: Any?) {
                            baseAdView.onAdClicked(view, index, action)
                        }
                    })
                }
            }
        }
    }

    fun verifyData(
        adSourcesBean: HBAdSourcesBean,
        success: (adSourcesBean: HBAdSourcesBean) -> Unit,
        fail: ((code: Int, error: String) -> Unit)?
    ) {
        // An empty creative list and an empty template registry both fail with code 1 before any
        // filtering.
        if (adSourcesBean.creative.isNullOrEmpty()
            || templateManager.templateMap.isNullOrEmpty()
        ) {
            fail?.invoke(1, "创意列表为空！")
            return
        }
        // 校验模板
        val validCreative = adSourcesBean.creative
            ?.filter { templateManager.templateMap.keys.contains(it.templateId) }
            ?.filter { creative ->
                if (creative.templateId == "temp_native_unified") {
                    hbNativeUnifiedAdManager.renderMap.containsKey(creative.modeSegment?.ext?.usageScenario)
                } else {
                    true
                }
            }
        // Code 3 means every creative was filtered out.
        if (validCreative.isNullOrEmpty()) {
            fail?.invoke(3, "模版不匹配！")
            return
        }
        // The bean's creative list is replaced in place, so the success callback receives the same
        // object it was given, now trimmed.
        adSourcesBean.creative = validCreative
        success.invoke(adSourcesBean)
    }

    /**
     * TODO 暂时未适配多条创意广告
     */
    fun setClipView(
        baseAdView: BaseAdView,
        adSourcesBean: HBAdSourcesBean?,
        containerView: View?,
        clipConfig: HBContainerAdView.ClipConfig?
    ) {
        // Only the first creative is used; isShowContainerFeedback returns false whenever there is
        // more than one.
        if (isShowContainerFeedback(adSourcesBean, clipConfig)) {
            val creativeBean = adSourcesBean!!.creative!![0]
            val closeView = getCloseView(baseAdView, creativeBean, containerView, clipConfig!!)
            baseAdView.addView(closeView)
            // An icon placed outside the container needs the parent's clipping off and a widened
            // touch area to be visible and tappable.
            if (!clipConfig.isIconInternalContainer) {
                setClipChildrenFalse(baseAdView, clipConfig)
            }
        }
    }

    /**
     * 多模板不支持容器反馈
     */
    fun isShowContainerFeedback(
        adSourcesBean: HBAdSourcesBean?,
        clipConfig: HBContainerAdView.ClipConfig?
    ): Boolean {
        // Returns true only when the source ext exists and there is exactly one creative. That
        // creative must have a blank or null thirdPartner and its ext openFeedback set to true.
        // The source ext must have no feedbackTypes and openFeedback set to true, and clipConfig
        // must be non-null. Example: two creatives, or a non-empty feedbackTypes list, give false.
        val sourcesExtBean = adSourcesBean?.ext ?: return false
        if (adSourcesBean.creative.isNullOrEmpty()
            || adSourcesBean.creative!!.size > 1//多模板
            || (adSourcesBean.creative!![0].thirdPartner ?: "").isNotBlank()//第三方
            || adSourcesBean.creative!![0].ext?.openFeedback != true//模板开启反馈
            || !sourcesExtBean.feedbackTypes.isNullOrEmpty()//创意有反馈
            || !sourcesExtBean.openFeedback
            || clipConfig == null
        ) {
            return false
        }
        return true
    }

    /**
     * 自定义触摸代理
     */
    private fun setClipChildrenFalse(
        baseAdView: BaseAdView,
        clipConfig: HBContainerAdView.ClipConfig
    ) {
        // The parent stops clipping so the icon drawn past the ad view's edge still shows.
        val parent: ViewParent? = baseAdView.parent
        if (parent is ViewGroup) {
            parent.apply {
                setClipChildren(false)
                setClipToPadding(false)
            }
        }
        // Posted so that the hit rect is read after layout, when the ad view has real bounds.
        baseAdView.post {
            val delegateArea = Rect()
            // getHitRect gives the ad view's bounds in parent coordinates, and only the side named
            // by gravity grows. Example: RIGHT with mainShaftMargin 4 and width 20 adds 24 to the
            // right edge, and gravities outside the four cases leave the rect as is.
            baseAdView.getHitRect(delegateArea)
            // 动态调整区域
            when (clipConfig.gravity) {
                Gravity.LEFT, Gravity.START -> {
                    delegateArea.left -= mainShaftCloseMarginWidth(clipConfig)
                }
                Gravity.RIGHT, Gravity.END -> {
                    delegateArea.right += mainShaftCloseMarginWidth(clipConfig)
                }
                Gravity.TOP -> {
                    delegateArea.top -= mainShaftCloseMarginHeight(clipConfig)
                }
                Gravity.BOTTOM -> {
                    delegateArea.bottom += mainShaftCloseMarginHeight(clipConfig)
                }
            }

            val touchDelegate =
                ClipViewTouchDelegate(delegateArea, baseAdView)
            baseAdView.isClickable = true
            val parentView: ViewParent? = baseAdView.parent
            if (parentView is ViewGroup) {
                // A ViewGroup holds a single touch delegate, so this replaces any delegate the
                // parent already had.
                parentView.touchDelegate = touchDelegate
            }
        }
    }

    /**
     * 获取关闭icon
     */
    private fun getCloseView(
        baseAdView: BaseAdView,
        data: HBAdCreativeBean,
        view: View?,
        clipConfig: HBContainerAdView.ClipConfig
    ) = ImageView(baseAdView.context).apply {
        // The icon takes its size and gravity from the clip config and is added to the ad view by
        // setClipView.
        setImageResource(clipConfig.closeResource)
        val layoutParams = FrameLayout.LayoutParams(
            clipConfig.width,
            clipConfig.height
        )
        layoutParams.gravity = clipConfig.gravity
        // An internal icon is inset by mainShaftMargin from its edge. An external one gets a
        // negative margin of mainShaftMargin plus its size, pushing it fully past the edge.
        // Example: LEFT, margin 4, width 20, external gives leftMargin -24. Any other gravity
        // value gets no margin.
        when (clipConfig.gravity) {
            Gravity.LEFT, Gravity.START -> {//左
                layoutParams.setCloseViewGravityVer(clipConfig)
                layoutParams.leftMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginWidth(clipConfig) * -1
                }
            }
            Gravity.RIGHT, Gravity.END -> {//右
                layoutParams.setCloseViewGravityVer(clipConfig)
                layoutParams.rightMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginWidth(clipConfig) * -1
                }
            }
            Gravity.TOP -> {//上
                layoutParams.setCloseViewGravityHor(clipConfig)
                layoutParams.topMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginHeight(clipConfig) * -1
                }
            }
            Gravity.BOTTOM -> {//下
                layoutParams.setCloseViewGravityHor(clipConfig)
                layoutParams.bottomMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginHeight(clipConfig) * -1
                }
            }
        }
        setLayoutParams(
            layoutParams
        )
        // With a null view, or a view that is none of the three types below (such as
        // HBAverageGridAdLayout), the click does nothing. Otherwise the holder creator runs the
        // feedback flow and the callback hides the container.
        setOnClickListener {
            view ?: return@setOnClickListener
            if (view is GridLayoutView) {
                (view.getHolderCreator() as? TemplateHolderCreator)?.setContainerFeedBackItemClick(
                    context, data, view
                ) {
                    hideContainer(baseAdView)
                }
            } else if (view is AdsRecyclerView) {
                (view.getHolderCreator() as? TemplateHolderCreator)?.setContainerFeedBackItemClick(
                    context, data, view
                ) {
                    hideContainer(baseAdView)
                }
            } else if (view is BannerViewPager) {
                (view.holderCreator as? TemplateHolderCreator)?.setContainerFeedBackItemClick(
                    context, data, view
                ) {
                    hideContainer(baseAdView)
                }
            }
        }
    }

    // 消失
    private fun hideContainer(baseAdView: BaseAdView) {
        // An empty-rect delegate replaces the widened one so the parent no longer forwards taps to
        // the hidden view. The ad view's children are then removed and the view is gone.
        baseAdView.post {
            val touchDelegate = TouchDelegate(Rect().apply { setEmpty() }, baseAdView)
            val parentView: ViewParent? = baseAdView.parent
            if (parentView is ViewGroup) {
                parentView.touchDelegate = touchDelegate
            }
            baseAdView.removeAllViews()
            baseAdView.gone()
        }
    }

    /**
     * 根据gravity 计算关闭按钮的实际外边距
     */
    private fun mainShaftCloseMarginWidth(clipConfig: HBContainerAdView.ClipConfig): Int {
        // The distance the external icon reaches beyond the edge along the main axis, also used to
        // widen the touch area; for example, margin 4 plus width 20 gives 24.
        return clipConfig.mainShaftMargin + clipConfig.width
    }

    private fun mainShaftCloseMarginHeight(clipConfig: HBContainerAdView.ClipConfig): Int {
        return clipConfig.mainShaftMargin + clipConfig.height
    }

    /**
     * 根据配置，设置closeView位置，确定进入侧边为中间 还是 根据侧边margin值偏移
     */
    private fun FrameLayout.LayoutParams.setCloseViewGravityHor(clipConfig: HBContainerAdView.ClipConfig) {
        // For top or bottom icons, sideCenter centers the icon along the edge; otherwise it is
        // offset from the left by sideShaftMargin.
        if (clipConfig.sideCenter) {
            this.gravity = clipConfig.gravity or Gravity.CENTER_HORIZONTAL
        } else {
            this.leftMargin = clipConfig.sideShaftMargin
        }
    }

    /**
     * For left or right icons, sideCenter centers the icon vertically; otherwise it is offset from
     * the top by sideShaftMargin.
     */
    private fun FrameLayout.LayoutParams.setCloseViewGravityVer(clipConfig: HBContainerAdView.ClipConfig) {
        if (clipConfig.sideCenter) {
            this.gravity = clipConfig.gravity or Gravity.CENTER_VERTICAL
        } else {
            this.topMargin = clipConfig.sideShaftMargin
        }
    }

    /**
     * The view and its holder creator get the new ad source before the data is applied. Any view
     * outside the first three types is cast to BannerViewPager, so an unrelated view throws
     * ClassCastException.
     */
    fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {
        if (view is GridLayoutView) {
            view.adSourceBean = adSourcesBean
            (view.getHolderCreator() as? TemplateHolderCreator)?.setAdSourceBean(adSourcesBean)
            refreshGridLayout(view, adSourcesBean?.creative, adSourcesBean?.ext)
        } else if (view is AdsRecyclerView) {
            view.adSourceBean = adSourcesBean
            (view.getHolderCreator() as? TemplateHolderCreator)?.setAdSourceBean(adSourcesBean)
            refreshRecyclerView(view, adSourcesBean?.creative, adSourcesBean?.ext)
        } else if (view is HBAverageGridAdLayout) {
            view.setAdSourceBean(adSourcesBean)
            (view.getHolderCreator() as? TemplateHolderCreator)?.setAdSourceBean(adSourcesBean)
            refreshAverageGridAdLayout(view, adSourcesBean?.creative, adSourcesBean?.ext)
        } else {
            view as BannerViewPager
            view.setAdSourceBean(adSourcesBean)
            (view.holderCreator as? TemplateHolderCreator)?.setAdSourceBean(adSourcesBean)
            refreshBanner(view, adSourcesBean?.creative, adSourcesBean?.ext)
        }
    }

    /**
     * 刷新平分窗口广告
     */
    private fun refreshAverageGridAdLayout(
        view: HBAverageGridAdLayout,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        // Ext margins are rpx values converted by MagicBoxLayout.parseValue and truncated to ints:
        // horizontal margin pads left and right, vertical margin pads top and bottom.
        adSourcesExtBean?.let {
            view.setPadding(
                MagicBoxLayout.parseValue("${it.horizontalMargin}rpx").toInt(),
                MagicBoxLayout.parseValue("${it.verticalMargin}rpx").toInt(),
                MagicBoxLayout.parseValue("${it.horizontalMargin}rpx").toInt(),
                MagicBoxLayout.parseValue("${it.verticalMargin}rpx").toInt()
            )
            view.setGridHorizontalSpacing(MagicBoxLayout.parseValue("${it.columnSpace}rpx").toInt())
            if (hasEnableAdsSize) {
                view.setItemRatio(it.width, it.height)
            } else {
                view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // setData is called even when the list is null, and so is the grid and list counterpart
        // below.
        view.setData(list)
    }

    private fun refreshRecyclerView(
        recyclerView: AdsRecyclerView,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        // The container ratio, item ratio and horizontal margin are applied only when ext exists;
        // the list itself is set regardless.
        adSourcesExtBean?.let {
            recyclerView.setContainerRatio(it.width, it.height)
                .setItemRatio(it.gridWidth, it.gridHeight)
                .setHorizontalMargin(it.horizontalMargin)
        }
        recyclerView.setData(list)
    }

    private fun refreshGridLayout(
        gridLayout: GridLayoutView,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        adSourcesExtBean?.let {
            // Span count comes from ext lineCount, and both spacings come from the ext margins
            // halved and then converted by getDp2px.
            gridLayout.setSpanCount(it.lineCount)
            //rpx 需要除以2
            gridLayout.setHorizontalSpacing((it.horizontalMargin / 2).getDp2px())
            gridLayout.setVerticalSpacing((it.verticalMargin / 2).getDp2px())
            gridLayout.setItemRatio(it.gridWidth, it.gridHeight)
        }
        gridLayout.setData(list)
    }

    private fun refreshBanner(
        viewPager: BannerViewPager,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        adSourcesExtBean?.let {
            // Carousel interval and autoplay come straight from the ext values.
            viewPager.setAutoTurningTime(it.carouselTime)
            viewPager.setAutoPlay(it.autoCarousel)
            if (hasEnableAdsSize) {
                viewPager.setItemRatio(it.width, it.height)
            } else {
                viewPager.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // Unlike the other refresh methods, a null list leaves the pager's pages untouched and
        // does not start turning.
        list?.let {
            viewPager.setPages(it)
            viewPager.startTurning()
        }
    }

    fun hasEnableAdsSize(): Boolean {
        return hasEnableAdsSize
    }

    /**
     * 设置是否适配高宽
     */
    fun setEnableAdsSize(hasEnable: Boolean) {
        this.hasEnableAdsSize = hasEnable
    }

    /**
     * 设置是否显示默认背景
     */
    fun setEnableAdsDefaultBg(hasEnable: Boolean) {
        // Stored in the shared template config that initView hands to each holder creator.
        templateConfig.setEnableAdsDefaultBg(hasEnable)
    }
}
