/*
 * Decides whether a splash creative may show a small follow-up "click eye" view, preloads that
 * view's image, and builds the view once from the template named by
 * creativeBean.ext.attachedTemplateId. The view is a vertical container holding a close row above
 * the template view, sized from adSourcesBean.ext clickEyeWidth/clickEyeHeight converted from rpx
 * to px. The eligibility result from supportClickEyeByCode gates the preload, the size lookup and
 * view creation. Close, image-load failure and click are forwarded to the listener from
 * setSplashClickEyeListener, so it must be set before the view is shown to receive them. The class
 * also acts as the template's load listener and reports valid exposure.
 */
package com.cytavel.ads.template.manager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.loge
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ClickInfo
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.HBAdsImagePreload
import com.cytavel.ads.widget.HBAdsPreloadEntity
import com.cytavel.ads.widget.splash.clickeye.HBClickEyeSession
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashClickEyeListener
import com.cytavel.imageloader.loadUrl
import com.cytavel.magiccube.widget.MagicBoxLayout

class HBClickEyeViewManager(
    private val context: Context,
    /**获取广告的基础信息*/
    private val adSourcesBean: HBAdSourcesBean,
    /**获取创意承载广告的核心信息结构*/
    private val creativeBean: HBAdCreativeBean,
    private val session: HBClickEyeSession,
) : ITemplate.IOnTemplateLoadListener {


    /**
     * Stays null until setSplashClickEyeListener is called; events that arrive before then are
     * dropped.
     */
    private var clickEyeListener: IHBSplashClickEyeListener? = null

    /**点睛View*/
    private var clickEyeView: View? = null

    /**模板管理器*/
    private val templateManager = HBAdTemplateManager()

    /**dj模板*/
    private val template: ITemplate? by lazy {
        // Resolved once. A null or unregistered attachedTemplateId leaves this null, which
        // supportClickEyeByCode reports as 20005.
        templateManager.getTemplate(context, creativeBean.ext?.attachedTemplateId)
    }

    /**
     * 判断是否有开屏点睛能力
     */
    fun hasSupportClickEye(): Boolean {
        // Reruns every check on each call, including the AB lookup for video creatives.
        return supportClickEyeByCode().first == 0
    }

    /**
     * 判断是否有开屏点睛能力
     * @return 开屏点睛的状态码 A 和 失败的原因B
     * <br> A == 0 支持点睛
     * <br> A == 20001  创意没有开启点睛能力
     * <br> A == 20002  开屏模版是视频 但是AB没有命中EXO
     * <br> A ==20005  开屏模板没有对应的点睛模板
     * <br> A ==20006  点睛尺寸异常
     */
    fun supportClickEyeByCode(): Pair<Int, String> {
        // Checks run in order and the first failure decides the code. Example: shape type
        // "clickEye", template found, segment present, width 0 gives 20006 before the video check
        // is reached.
        if (creativeBean.ext?.openScreenShapeType != "clickEye"){
            return Pair(20001, "开屏没有启用点睛能力")
        }
        // Reading template here triggers the lazy instantiation.
        template ?: return Pair(20005, "开屏点睛模版不支持")
        creativeBean._attachedModelSegment
            ?: return Pair(20005, "开屏点睛模版不支持")
        // A missing ext or size defaults to 0, which fails the size check below.
        var clickEyeWidth = adSourcesBean.ext?.clickEyeWidth ?: 0f
        var clickEyeHeight = adSourcesBean.ext?.clickEyeHeight ?: 0f
        //点睛素材尺寸异常，宽或者高为0
        if (clickEyeWidth <= 0 || clickEyeHeight <= 0){
            return Pair(20006, "点睛素材尺寸配置异常")
        }

        // Only "temp_video" splash creatives need the EXO AB test; every other template goes
        // straight to 0.
        if (creativeBean.templateId == "temp_video") {
            if (!ABTest.useExoPlayer(AdsUtil.app)) return Pair(20002, "开屏模版位视频,但是Ab没有命中EXO")
        }
        return Pair(0, "success")

    }


    /**
     * 1. 处理开屏点睛的预加载
     * 2. 处理开屏点睛的需要初始化的资源
     */
    fun doInit() {
        // The URL is read before the eligibility check, but the preload needs both a supported
        // creative and a non-empty URL.
        val clickEyeSizeImgUrl = creativeBean._attachedModelSegment?.image?.url
        if (!hasSupportClickEye()) return
        if (clickEyeSizeImgUrl.isNullOrEmpty()) return
        //预加载点睛图片
        //点睛的view尺寸
        val clickEyeSize = getSplashClickEyeSize()
        val clickEyeEntity = HBAdsPreloadEntity()
        clickEyeEntity.imageUrl = clickEyeSizeImgUrl
        clickEyeEntity.imageWidth = clickEyeSize[0]
        clickEyeEntity.imageHeight = clickEyeSize[1]
        clickEyeEntity.centerOutside()
        // Preloads at the same pixel size the view is later laid out with.
        HBAdsImagePreload.preload(AdsUtil.app, arrayListOf(clickEyeEntity))
    }

    /**
     * 获取点睛尺寸
     */
    fun getSplashClickEyeSize(): IntArray {
        // The value is put into a string with the rpx unit. For example, 120f becomes "120.0rpx",
        // and MagicBoxLayout.parseValue's result is truncated to Int.
        val clickEyeWidth = adSourcesBean.ext?.clickEyeWidth ?: 0
        val clickEyeHeight = adSourcesBean.ext?.clickEyeHeight ?: 0
        // Ineligible creatives get a size of 0x0.
        if (!hasSupportClickEye()) return intArrayOf(0, 0)
        var clickEyeWidthPx: Int =
            MagicBoxLayout.parseValue("${clickEyeWidth}rpx").toInt()
        var clickEyeHeightPx: Int =
            MagicBoxLayout.parseValue("${clickEyeHeight}rpx").toInt()
        return intArrayOf(clickEyeWidthPx, clickEyeHeightPx)
    }

    /**
     * 获取点睛view
     */
    fun getClickEyeView(context: Context): View? {
        // The first non-null view is cached and returned on later calls, even after
        // doReleaseDJView has emptied and hidden it. A null result is not cached, so creation is
        // retried.
        clickEyeView = clickEyeView ?: createClickEyeView(context)
        return clickEyeView
    }

    private fun doReleaseDJView() {
        // Does nothing if no view was built. Otherwise it removes the children, hides the
        // container and releases the template.
        val v = clickEyeView as? ViewGroup ?: return
        v.removeAllViews()
        v.visibility = View.GONE
        template?.release()
    }

    /**
     * 创建点睛view
     */
    private fun createClickEyeView(context: Context): View? {
        // Needs both a resolved template and eligibility; a null result makes
        // showSplashClickEyeView return without adding anything.
        val djTemplate = template ?: return null
        if (!hasSupportClickEye()) return null

        val clickEyeSize = getSplashClickEyeSize()

        val containerNative = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.END
        }

        // Only BaseTemplate instances receive the creative and this load listener, so exposure
        // reporting through onTemplateValidExpose depends on that.
        val baseTemplate = djTemplate as? BaseTemplate
        baseTemplate?.creativeBean = creativeBean
        baseTemplate?.setOnTemplateLoadListener(this)
        val djxView = djTemplate.view

        //增加点睛的取消按钮
        val cancelView = FrameLayout(context)
        val img = ImageView(context)
        img.loadUrl("https://static.example/resource/float_close.png?x-oss-process=image/quality,q_80")
        val imgSize = DpUtils.dpToPxV2(context, 14f)
        val layoutParams = FrameLayout.LayoutParams(imgSize, imgSize)
        layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        cancelView.addView(img, layoutParams)
        // The close row spans the click-eye width and is 26dp tall, with a 14dp icon at its right
        // edge, placed above the template view.
        containerNative.addView(cancelView, clickEyeSize[0], DpUtils.dpToPxV2(context, 26f))

        containerNative.addView(djxView, clickEyeSize[0], clickEyeSize[1])
        // Reports the close click, releases the view, then notifies the listener.
        cancelView.setOnClickListener {
            //上报关闭点击
            HBHelloReport.reportClickedTianqi(creativeBean, ExtendParams().apply {
                pageId = "app_home_new"
                buttonName = "adMaster_d17fd3f0f39d403ca2cada1b8b625a07_dianjing_close"
            })
            doReleaseDJView()
            clickEyeListener?.onSplashClickEyeClose()
        }
        // A load failure reports material-load code 5 to the session and then closes the view the
        // same way the close button does; success does nothing.
        val lis = object : ImageLoadListener {
            override fun success() {}
            override fun fail(errorMsg: String) {
                session.reportAdsMaterialLoadFailed(5, errorMsg)
                doReleaseDJView()
                clickEyeListener?.onSplashClickEyeClose()
            }
        }
        //这里兼容处理
        when (djxView) {
            is HBAdImageTemplate -> {
                djxView.imageLoadListener = lis
            }
            is HBAdLottieAnimationTemplate -> {
                djxView.imageLoadListener = lis
            }
        }
        // Exports the click with the creative's jumpConfig and a dianjing_clk flag; this does not
        // close the view.
        djxView.setOnClickListener {
            BaseAdView.exportClickV2(context, creativeBean, ClickInfo.Builder().run {
                setJumpConfig(creativeBean.ext?.jumpConfig)
                setBusInfo(hashMapOf("dianjing_clk" to "1"))
                build()
            })
            clickEyeListener?.onSplashClickEyeClick()
        }
        //创建后立即绑定数据
        djTemplate.bindingDataStart()
        djTemplate.bindingData(creativeBean._attachedModelSegment)
        return containerNative
    }

    /**
     * <br> Desc-开屏展示后，展示点睛view
     *
     */
    fun showSplashClickEyeView(viewGroup: ViewGroup) {
        // Any exception while attaching is logged, not rethrown. session.doClickEyeShowed runs
        // only after addView succeeds.
        try {
            val context = viewGroup.context
            val view = getClickEyeView(context) ?: return
            //先从原父布局移除
            (view.parent as? ViewGroup)?.removeView(view)
            viewGroup.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            session.doClickEyeShowed()
        } catch (throwable: Throwable) {
            loge(throwable.toString())
        }
    }

    /**点睛的监听器*/
    fun setSplashClickEyeListener(clickEyeListener: IHBSplashClickEyeListener) {
        this.clickEyeListener = clickEyeListener
    }


    /**
     * <br> Desc-点睛view准备展示完毕后，
     *
     * @param splashAd 开屏主体的广告.{@link IHBSplashAd }
     */
    fun doSplashClickEyeReadyToShow(splashAd: IHBSplashAd) {
        // Only forwards the call, and does nothing when no listener is set.
        clickEyeListener?.onSplashClickEyeReadyToShow(splashAd)
    }

    /**
     * Reports with this manager's creativeBean and ignores the creative argument.
     */
    override fun onTemplateValidExpose(creative: HBAdCreativeBean, uiInfo: ExtendParams?) {
        //上报有效曝光
        HBHelloReport.reportExposedTianqi(creativeBean, ExtendParams().apply {
            pageId = "app_home_new"
            moduleId = "ad_valid_d17fd3f0f39d403ca2cada1b8b625a07_dianjing"
            contentId = "ad_valid_d17fd3f0f39d403ca2cada1b8b625a07_dianjing"
        })
    }
    override fun onTemplateLoadSuccess(template: ITemplate) {}
    override fun onTemplateLoadFailed(code: Int, failMsg: String?, failExtra: HashMap<String, String>?) {}
}
