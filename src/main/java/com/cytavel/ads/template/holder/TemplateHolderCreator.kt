/*
 * Builds ad templates for creative beans and wires them to the collaborators this creator holds.
 * Callers first inject the listeners, tracker, config, loader manager and source bean through the
 * setters. createTemplate then looks up a template by the bean's templateId, and bindTemplateData
 * pushes those collaborators into it, fills the bean's trackers, runs the two-step data binding
 * and attaches feedback and recommend-tag handling. A feedback click reports the event, then
 * removes the item through the FeedbackInterface on the main dispatcher.
 * createTemplateWithListener is a lighter path that attaches only listeners and binds no data.
 */
package com.cytavel.ads.template.holder

import android.content.Context

import com.cytavel.ads.widget.HBContainerManager
import com.hello.rover.R
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.platforms.HBAdLoaderManager
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.ITemplate.FeedbackClickListener
import com.cytavel.ads.template.ITemplate.IOnTemplateLoadListener
import com.cytavel.ads.template.ITemplate.InsertClickListener
import com.cytavel.ads.template.adv.IHBNativeUnifiedAd
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.widget.HBTemplateConfig
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ui.widget.HMUIToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every collaborator is null until its setter runs, and binding reads these fields at call time,
 * so the setters must be called before createTemplate or bindTemplateData or templates receive
 * nulls.
 */
class TemplateHolderCreator(var templateManager: HBAdTemplateManager) : HolderCreator {

    //监听模板加载完成
    private var mIOnTemplateLoadListener: IOnTemplateLoadListener? = null
    //tracker
    private var mITracker: ITracker? = null
    //每个广告位的模板监听
    private var clickListenerMap: HashMap<String, InsertClickListener>? = null
    //真实data变化监听
    private var mIOnTemplateDataChangedListener: IOnTemplateDataChangedListener? = null
    //模板模式点击实际处理
    private var mOnTemplateInteractiveListener: IOnTemplateInteractiveListener? = null

    //外层adSourceBean
    private var adSourcesBean: HBAdSourcesBean? = null

    //模板配置
    private var templateConfig: HBTemplateConfig? = null
    //广告加载管理器
    private var hbAdLoaderManager: HBAdLoaderManager? = null

    /**
     * Handed only to templates that implement IHBNativeUnifiedAd.
     */
    private var hbNativeUnifiedAdManager: HBNativeUnifiedAdManager? = null

    /**
     * onResume and release add nothing beyond the HolderCreator defaults.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun release() {
        super.release()
    }

    override fun releaseItem(creativeBean: HBAdCreativeBean) {
        // The loader manager is called after the default; if bindHBAdLoaderManager was never
        // called, only the default runs.
        super.releaseItem(creativeBean)
        //单个模版广告销毁，交给广告加载管理器释放
        hbAdLoaderManager?.releaseItem(creativeBean)
    }

    //绑定广告加载管理器
    fun bindHBAdLoaderManager(hbAdLoaderManager: HBAdLoaderManager) {
        this.hbAdLoaderManager = hbAdLoaderManager
    }

    //绑定小模版配置
    fun setTemplateConfig(templateConfig: HBTemplateConfig) {
        this.templateConfig = templateConfig
    }

    /**
     * The setters returning this can be chained; setOnTemplateDataChangedListener,
     * setTemplateClickListenerMap and setNativeUnifiedAdManager return Unit and cannot be chained.
     */
    fun setOnTemplateLoadListener(listener: IOnTemplateLoadListener): TemplateHolderCreator {
        mIOnTemplateLoadListener = listener
        return this
    }

    //监听模板数据上报
    fun setITracker(tracker: ITracker): TemplateHolderCreator {
        mITracker = tracker
        return this
    }

    //监听模板事件发生
    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener): TemplateHolderCreator {
        mOnTemplateInteractiveListener = listener
        return this
    }

    fun setAdSourceBean(adSourcesBean: HBAdSourcesBean?): TemplateHolderCreator {
        this.adSourcesBean = adSourcesBean
        return this
    }

    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener) {
        mIOnTemplateDataChangedListener = listener
    }

    /**
     * The map is keyed by templateId and the same map instance is kept, so entries the caller adds
     * later are still seen at bind time.
     */
    fun setTemplateClickListenerMap(listener: HashMap<String, InsertClickListener>) {
        clickListenerMap = listener
    }

    fun setNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager) {
        hbNativeUnifiedAdManager = manager
    }

    override fun bindTemplateData(
        context: Context,
        template: ITemplate,
        data: HBAdCreativeBean,
        position: Int,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ) {
        // Config, tracker and the per-bean ad loader reach only BaseTemplate subclasses; the
        // loader is null when no loader manager is bound.
        if (template is BaseTemplate) {
            template.setTemplateConfig(templateConfig)
            template.setPLNativeAdLoader(hbAdLoaderManager?.getAdLoader(data))
            template.setITracker(mITracker)
        }
        if(template is IHBNativeUnifiedAd) {
            template.bindHBNativeUnifiedAdManager(hbNativeUnifiedAdManager)
        }
        //真实data数据已经变化，占位和真实，需要重新刷新
        template.setOnTemplateDataChangedListener(mIOnTemplateDataChangedListener)
        template.setOnOnAdContainerHandler(adContainerHandler)
        template.bindImpid(adSourcesBean?.impid)
        // A template whose templateId has no entry in the map, or no map at all, gets a null
        // insert click listener.
        template.setInsertCLickListener(clickListenerMap?.get(data.templateId))
        //监听模板交互事件
        template.setOnTemplateInteractiveListener(mOnTemplateInteractiveListener)
        //模板加载完成
        if (template is BaseTemplate) {
            // The bean and the load listener are set only after all other wiring, so the load
            // callback sees a fully configured template.
            template.creativeBean = data
            template.setOnTemplateLoadListener(mIOnTemplateLoadListener)
        }

        //ads 须在模板设置 i tracker 后，填充tracker
        data.fillTracker(feedbackInterface?.getAdSourcesBeanData()?.ext, position)

        // bindingDataStart must come before bindingData, which receives the bean's modeSegment.
        template.bindingDataStart()
        template.bindingData(data.modeSegment)

        // Feedback and recommend-tag views are processed after data binding so they act on a bound
        // template.
        processFeedBack(context, feedbackInterface, data, template)
        processRecommendTag(feedbackInterface, data, template)
    }

    /**
     * Returns whatever the manager yields for the view type, which may be null.
     */
    override fun createTemplateWithItemViewType(context: Context, itemType: Int): ITemplate? {
        return templateManager.getTemplateByItemType(context, itemType)
    }

    override fun createTemplate(
        context: Context,
        index: Int,
        any: Any,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ): ITemplate? {
        // Any object that is not an HBAdCreativeBean throws ClassCastException here.
        val adCreativeBean = any as HBAdCreativeBean
        // An unknown templateId yields null and no binding takes place.
        val template = templateManager.getTemplate(context, adCreativeBean.templateId) ?: return null
        // The outer source bean's business extra is copied onto the creative before binding; it
        // becomes null when no source bean was set.
        adCreativeBean._businessExtra = adSourcesBean?._businessExtra
        bindTemplateData(context, template, adCreativeBean, index, feedbackInterface, adContainerHandler)
        return template
    }

    fun createTemplateWithListener(
        context: Context,
        index: Int,
        any: Any,
        imageLoadListener: ImageLoadListener?,
        videoListener: HBAdVideoTemplate.VideoListener?
    ): ITemplate? {
        val adCreativeBean = any as HBAdCreativeBean
        val template = templateManager.getTemplate(context, adCreativeBean.templateId) ?: return null

        // Unlike bindTemplateData, this path sets no config, tracker, loader or load listener and
        // never calls bindingData, so the caller must drive binding.
        if (template is BaseTemplate) {
            template.creativeBean = adCreativeBean
        }
        template.setInsertCLickListener(clickListenerMap?.get(adCreativeBean.templateId))

        // Image, GIF and Lottie templates share the image load listener and video templates get
        // the video listener; a template of any other type gets neither.
        if (template is HBAdImageTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBAdGifTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBAdLottieAnimationTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBAdVideoTemplate) {
            template.setVideoListener(videoListener)
        }
        template.setOnTemplateDataChangedListener(mIOnTemplateDataChangedListener)
        return template
    }

    private fun processFeedBack(
        context: Context,
        feedbackInterface: FeedbackInterface?,
        adCreativeBean: HBAdCreativeBean,
        template: ITemplate?
    ) {
        feedbackInterface.let {

            // Exits when the interface is null or has no source data, so the later non-null
            // assertion cannot fail.
            feedbackInterface?.getAdSourcesBeanData() ?: return

            val adSourceBean = feedbackInterface.getAdSourcesBeanData()!!

            val ext = adSourceBean.ext

            // A null ext or null openFeedback counts as off; the slot-level flag and then the
            // creative-level flag must both be true.
            if (ext?.openFeedback != true) {
                return
            }
            // Any non-blank thirdPartner value skips feedback.
            if (!adCreativeBean.thirdPartner.isNullOrBlank()) {
                //排除第三方渠道
                return
            }

            if(adCreativeBean.ext?.openFeedback != true) {
                return
            }

            // Feedback types that are null or empty leave the template without a feedback view.
            if (ext.feedbackTypes.isNullOrEmpty()) {
                return
            }

            // A slotType equal to HBContainerManager.DIALOG_AD reports 2; any other value, null
            // included, reports 1.
            val reportSlotType = if (ext.slotType == HBContainerManager.DIALOG_AD) 2 else 1
            template?.processFeedbackView(reportSlotType, ext.feedbackTypes)

            template?.setFeedbackClickListener(object : FeedbackClickListener {
                override fun feedbackItemClick(value: Int) {
                    // reportFeedback is true only when the creative is a Hello ad source.
                    val extendParams = ExtendParams().apply {
                        reportFeedback = adCreativeBean.isHelloAdSource()
                    }
                    //feedback 点击事件
                    feedbackItemClickEvent(context, value, adCreativeBean, feedbackInterface = feedbackInterface, true, extend = extendParams)
                }

                override fun feedbackBtnClick() {
                    // The report runs synchronously on the calling thread, and only the interface
                    // callback is posted to the main dispatcher.
                    HBHelloReport.reportBtnClick(adCreativeBean)
                    GlobalScope.launch(Dispatchers.Main) {
                        feedbackInterface?.feedbackBtnClick()
                    }
                }

                override fun onFeedbackPopDismiss() {
                    GlobalScope.launch(Dispatchers.Main) {
                        feedbackInterface?.feedbackPopDismiss()
                    }
                }
            })
        }
    }

    /**
     * The container path always reports value 0, shows no toast and runs the optional block after
     * removal.
     */
    fun setContainerFeedBackItemClick(
        context: Context,
        data: HBAdCreativeBean,
        feedbackInterface: FeedbackInterface?,
        block: (() -> Unit)? = null
    ) {
        feedbackItemClickEvent(context, 0, data, feedbackInterface, isShowToast = false, block = block)
    }

    private fun feedbackItemClickEvent(
        context: Context,
        value: Int,
        adCreativeBean: HBAdCreativeBean,
        feedbackInterface: FeedbackInterface?,
        isShowToast: Boolean,
        block: (() -> Unit)? = null,
        extend: ExtendParams? = null
    ) {
        // With a null interface nothing is reported or removed and the block never runs.
        feedbackInterface?.apply {
            //feedback 点击事件
            HBHelloReport.reportFeedbackClick(value,adCreativeBean, extend)
            // Removal, the optional processAllDelete, the toast and the block run in that order
            // inside one main-thread coroutine.
            GlobalScope.launch(Dispatchers.Main) {
                // removeItem reports whether the list will refresh everything. Only when it
                // returns false is processAllDelete called, to handle the remaining items.
                val shouldRefreshAll = removeItem(adCreativeBean)
                if (!shouldRefreshAll) {
                    processAllDelete()
                }
                if (isShowToast) {
                    HMUIToast.toast(context, context.getString(R.string.hb_ad_feedback_recieve))
                }
                block?.invoke()
            }
        }
    }

    private fun processRecommendTag(
        feedbackInterface: FeedbackInterface?,
        adCreativeBean: HBAdCreativeBean,
        template: ITemplate?
    ) {
        // Either a null interface or a null template skips recommend-tag processing.
        feedbackInterface ?: return
        template ?: return

        val adSourceBean = feedbackInterface.getAdSourcesBeanData() ?: return
        // A missing ext or slotType also skips the tag.
        val reportSlotType = adSourceBean.ext?.slotType ?: return

        // This compares the raw slotType with 2, whereas processFeedBack maps DIALOG_AD to report
        // type 2.
        if (reportSlotType == 2) {
            //该广告位类型不处理推荐标签
            return
        }

        // Third-party creatives are excluded here with withThirdPartner, while processFeedBack
        // checks whether thirdPartner is blank.
        if (adCreativeBean.withThirdPartner()) {
            return
        }

        template.processRecommendTag(adSourceBean, adCreativeBean)
    }

}
