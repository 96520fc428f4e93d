/*
 * Builds interstitial ads for a BaseAdView, either as a BannerViewPager carousel of templated
 * creatives placed inside a dialog, or through a platform loader tied to an Activity. initView
 * wires one TemplateHolderCreator to the ad view's tracking, load, exposure and click callbacks
 * and keeps it, so onResume and release only act after initView has run. creativeDialog then sizes
 * the pager, puts it into an inflated dialog layout, attaches an indicator and pushes the ad
 * source into the pager. Because this object is set on the pager as its template modifier,
 * onModifier wraps each template in a centered, ratio-sized FrameLayout.
 */
package com.cytavel.ads.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.hello.rover.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.RatioLinearLayout
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.IOnTemplateModifier
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.logd
import com.cytavel.ads.platforms.insert.HBPLInsertAdLoader
import com.cytavel.ads.platforms.insert.IHBPLInsertAdLoaderListener
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.HBDSLTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog2

class HBInsertAdManager : IOnTemplateModifier {

    /**
     * Created on first access and shared by every holder creator built in initView; it maps the
     * style keys to template classes.
     */
    val templateManager: HBAdTemplateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate("temp_style", HBDSLTemplate::class.java)
            //模板和模板点击样式是同一个模板
            registerTemplate(
                "temp_activity",
                HBDSLActivityTemplate::class.java
            )
            registerTemplate(
                "temp_multi_click",
                HBDSLActivityTemplate::class.java
            )
        }
    }

    private var listener: IHBPLInsertAdLoaderListener? = null
    /**
     * Replaced on each initView call, so onResume and release reach only the most recently built
     * creator.
     */
    private var holderCreator: TemplateHolderCreator? = null

    fun onResume() {
        holderCreator?.onResume()
    }

    fun release() {
        holderCreator?.release()
    }

    /**
     * Returns the pager, not yet populated; pages, ratio and carousel timing are applied later by
     * creativeDialog through refreshUI.
     */
    fun initView(adSources: HBAdSourcesBean, baseAdView: BaseAdView, slotType: Int? = 1): View {
        val holderCreator = TemplateHolderCreator(templateManager)
        holderCreator.setITracker(baseAdView)
        holderCreator.setAdSourceBean(adSources)
        holderCreator.setOnTemplateDataChangedListener(baseAdView)
        holderCreator.setOnTemplateLoadListener(object : ITemplate.IOnTemplateLoadListener {
            override fun onTemplateLoadFailed(
                code: Int,
                message: String?,
                extra: HashMap<String, String>?
            ) {
                baseAdView.onTemplateLoadFailed(code, message, extra)
            }

            override fun onTemplateLoadSuccess(template: ITemplate) {
            }

            override fun onTemplateValidExpose(
                creativeBean: HBAdCreativeBean,
                params: ExtendParams?
            ) {
                // Exposure is reported with the creative's index in the source list; if the list
                // is null or the creative is not found by equality, nothing is reported.
                val creatives = adSources.creative ?: return
                val index = creatives.indexOf(creativeBean)
                if (index >= 0 && index < creatives.size) {
                    logd("多帧插屏精准曝光：${adSources.impid} $index")
                    baseAdView.onAdExposed(true, index, params?.busInfo)
                    baseAdView.onTemplateValidExpose(creativeBean, params)
                }
            }
        })
        holderCreator.setOnTemplateInteractiveListener(baseAdView)
        // Kept so that onResume and release can be forwarded to it.
        this.holderCreator = holderCreator

        val viewPager = BannerViewPager(baseAdView.context).apply {
            parentContainer = baseAdView
            setAdSourceBean(baseAdView.adSourceBean)
            this.holderCreator = holderCreator
            setOnTemplateModifier(this@HBInsertAdManager)
            setBannerPageChangeListener(object : BannerViewPager.OnBannerPageChangeListener {
                override fun onCellClick(view: View, position: Int, data: Any?) {
                    // A click is withheld only when the position has no click URL and uses a
                    // multi-click template; in every other case, including a click URL on a
                    // multi-click template, it goes to onAdClicked.
                    if (!baseAdView.hasAdClickUrl(position)
                        && baseAdView.hasMultiClickTemplate(position)
                    ) {
                        //如果是点击样式，这里不回传，让模板自己处理
                    } else {
                        baseAdView.onAdClicked(view, position, data)
                    }
                }

                override fun onPageSelected(position: Int, ext: Map<String, String>?) {
                }

            })
            this.setOnTemplateClickListener(baseAdView)
        }

        return viewPager
    }

    /**
     * The listener is stored before the Activity check, but if the context does not resolve to a
     * valid Activity no load starts and the listener gets no callback from this code.
     */
    fun loadInsertAd(
        adView: BaseAdView, context: Context,
        adSources: HBAdSourcesBean,
        creative: HBAdCreativeBean, listener: IHBPLInsertAdLoaderListener
    ) {
        this.listener = listener
        val act = AppUtils.findActivity(context)
        if (act != null && AppUtils.contextIsValid(act)) {
            val loader = HBPLInsertAdLoader(act)
            loader.bindTracker(adView)
            loader.loadInsertAd(adSources, creative, listener)
        }
    }

    override fun onModifier(data: Any, container: View, template: View): View {
        // The background is cleared before the early returns, so templates that are not resized
        // still end up transparent.
        template.setBackgroundColor(0)
        val creatives = data as? HBAdCreativeBean
        //计算模板尺寸和位置
        if (creatives == null) return template
        val w = creatives.w
        val h = creatives.h
        // Templates without a creative or with a non-positive width or height are returned
        // unwrapped and unsized.
        if (w <= 0 || h <= 0) return template

        // Width treats w as a share of a 750-unit design width: w = 375 on a 1080 px wide screen
        // gives 540 px, and height divides that by w / h.
        val width =
            (template.context.resources.displayMetrics.widthPixels * (w / 750.0)).toInt()
        val height = (width / (w / h)).toInt()
        val layout = FrameLayout(container.context)

        // Existing FrameLayout params are reused so their other fields survive; otherwise it
        // starts from match-parent params.
        val layoutParams = (template.layoutParams as? FrameLayout.LayoutParams) ?: let {
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
        layoutParams.gravity = Gravity.CENTER
        if (layoutParams.width != width || layoutParams.height != height) {
            layoutParams.width = width
            layoutParams.height = height
        }
        template.layoutParams = layoutParams
        (template.parent as? ViewGroup)?.removeView(template)
        // The template is first detached from any old parent, because Android throws when adding a
        // view that already has one.
        layout.addView(template)
        return layout
    }

    /**
     * Only a BannerViewPager is refreshed; the source goes to both the pager and its holder
     * creator before the pages are set.
     */
    private fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {
        if (view is BannerViewPager) {
            view.setAdSourceBean(adSourcesBean)
            (view.holderCreator as? TemplateHolderCreator)?.setAdSourceBean(
                adSourcesBean
            )
            refreshBanner(view, adSourcesBean?.creative, adSourcesBean?.ext)
        }
    }

    fun creativeDialog(
        container: BaseAdView,
        child: View,
        adSourcesBean: HBAdSourcesBean
    ): Dialog? {
        val slotType = adSourcesBean.ext?.slotType
        val width = adSourcesBean.ext?.width ?: 0
        val height = adSourcesBean.ext?.height ?: 0
        // Needs a positive ext width and height and a non-null slotType; otherwise it reports code
        // 0x09 to the container and returns null.
        return if (width > 0 && height > 0 && slotType != null) {
            // The container is cleared so that the inflated dialog view becomes its only child.
            container.removeAllViews()
            val dialogView = View.inflate(
                container.context,
                R.layout.hb_ad_dialog_insert_banner, null
            )
            val dialogLayout: RatioLinearLayout = dialogView.findViewById(R.id.hbDialogLayout)
            val closeImage = dialogView.findViewById<AppCompatImageView>(R.id.actionDialogClose)
            val indicatorView = dialogView.findViewById<IndicatorView>(R.id.indicatorView)
            // The close button's top margin is 60 dp when there is more than one creative and 30
            // dp otherwise.
            if ((adSourcesBean.creative?.size ?: 0) > 1) {
                (closeImage.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.apply { topMargin = 60.dp2px }
            } else {
                (closeImage.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = 30.dp2px
                }
            }
            // With a 1080 px screen, width 750 and height 1000, displayWidth is 1080 and
            // displayHeight is 1080 / 0.75 = 1440 px.
            val displayWidth = child.context.resources.displayMetrics.widthPixels * (width / 750.0)
            val displayHeight = displayWidth / (width * 1.0f / height)
            child.layoutParams = ViewGroup.LayoutParams(
                displayWidth.toInt(),
                displayHeight.toInt()
            )
            dialogLayout.addView(child)
            container.addView(dialogView)
            val dialog =
                HBAdvertDialog2.newInstance(
                    container, closeImage,
                    displayWidth.toInt()
                )
            // The indicator is attached before refreshUI sets the pages and starts turning.
            configIndicator(child, indicatorView)
            refreshUI(child, adSourcesBean)
            dialog
        } else {
            container.onExceptionListener(0x09, "图片宽高不能为0")
            null
        }
    }

    /**
     * If the child is not a BannerViewPager, the indicator is hidden rather than configured.
     */
    private fun configIndicator(child: View, indicatorView: IndicatorView) {
        if (child is BannerViewPager) {
            indicatorView.apply {
                setIndicatorColor(Color.parseColor("#66FFFFFF"))
                setIndicatorSelectorColor(Color.WHITE)
                setIndicatorStyle(5)
                indicatorRadius = 2f
                setIndicatorSelectedRadius(2f)
                setIndicatorSpacing(8f)
                setIndicatorLineWidth(8f)
                setIndicatorSelectedLineWidth(12f)
            }
            child.setIndicator(indicatorView)
        } else {
            indicatorView.gone()
        }
    }

    /**
     * A null ext leaves the pager's timing, autoplay and item ratio unchanged; pages are set and
     * turning starts only when the list is non-null.
     */
    private fun refreshBanner(
        viewPager: BannerViewPager,
        list: List<HBAdCreativeBean>?,
        ext: HBAdSourcesBean.AdSourcesExtBean?,
    ) {
        ext?.apply {
            viewPager.setAutoTurningTime(ext.carouselTime)
            viewPager.setAutoPlay(ext.autoCarousel)
            viewPager.setItemRatio(ext.width, ext.height)
        }
        if (list != null) {
            viewPager.setPages(list)
            viewPager.startTurning()
        }
    }
}
