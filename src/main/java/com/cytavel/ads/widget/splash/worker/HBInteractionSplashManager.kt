/*
 * Builds the interactive overlay for a splash ad from the creative's open-screen config, picking a
 * layout by interactionType: a tappable button (1), an area that reacts to taps (2), an upward
 * swipe on the base ad view (3), or both tap and swipe (4). Each path inflates a layout, fills
 * text and tint, and loads the button image as a Lottie animation or a bitmap, from a cached file
 * when one exists or else from the URL. Once the image reports back, the text is made visible, and
 * the view is added to the given container. The last added overlay is kept so the next call can
 * detach it first through initView. Every tap or swipe ends in interactionFinished, which runs the
 * caller's block only when the creative has a link or a jump config.
 */
package com.cytavel.ads.widget.splash.worker

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.loge
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.magiccube.utils.LottieHelper
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs

class HBInteractionSplashManager {

    /**
     * Created from the first container's context and reused on later calls; the contexts of later
     * containers are not checked.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Overlay added by the most recent show call; initView detaches it so repeated calls do not
     * stack overlays.
     */
    private var view: View? = null
    /**
     * Y of the last ACTION_DOWN in view-local pixels, read on ACTION_UP to measure the swipe.
     */
    private var downY: Int = 0

    fun initInteractionSplash(
        baseAdView: View?,
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean?,
        interactionBlock: () -> Unit,
    ) {
        // A null creative, ext or openScreenConfig ends the call with nothing added; an
        // interactionType outside 1 to 4 also adds nothing.
        val splashConfigBean = creativeBean?.ext?.openScreenConfig
            ?: return
        when (splashConfigBean.interactionType) {
            //开屏广告-按钮
            1 -> showInteractionButton(
                splashConfigBean, viewGroup, creativeBean, interactionBlock
            )
            //开屏广告-和广告区域交互
            2, 3 -> showInteractionConfigArea(
                baseAdView,
                splashConfigBean,
                viewGroup,
                creativeBean,
                interactionBlock,
            )
            //点击形+滑动形交互
            4 -> showInteractionConfigClickAndMoving(
                baseAdView,
                splashConfigBean,
                viewGroup,
                creativeBean,
                interactionBlock,
            )
        }
    }

    /**
     * 按钮交互
     */
    private fun showInteractionButton(
        configBean: HBAdCreativeBean.OpenScreenConfigBean,
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean?,
        block: () -> Unit,
    ) {
        loge("showInteractionButton")
        // The previous overlay is removed before inflating, so it is gone even if this method
        // returns early below.
        initView()
        layoutInflater = layoutInflater ?: LayoutInflater.from(viewGroup.context)
        val view = layoutInflater!!.inflate(R.layout.hb_ad_splash_config_button, viewGroup, false)
        val btnContentLl = view.findViewById<LinearLayout>(R.id.btnContentLl)
        val btnContentTv = view.findViewById<TextView>(R.id.btnContentTv)
        val backLottieView = view.findViewById<SafeLottieAnimationView>(R.id.backLottieView)
        val backIv = view.findViewById<ImageView>(R.id.backIv)
        val arrowIv = view.findViewById<ImageView>(R.id.arrowIv)

        // Returning here discards the freshly inflated view, so no button is shown at all.
        if (configBean.buttonImageUrl.isNullOrEmpty()) {
            //未配置按钮图片
            return
        }
        btnContentTv?.includeFontPadding = false

        //注意：需要先隐藏按钮内容，等到图片加载完成之后再显示

        //设置文本
        configBean.buttonText?.let { text ->
            btnContentTv?.text = text
        }

        // The image cache folder comes from the creative, falling back to Setting.PATH when the
        // creative is null or gives no path.
        val path = creativeBean?.getSegmentCacheFilePath() ?: Setting.PATH
        //设置背景图
        initInteractionImage(configBean.buttonImageUrl, configBean.buttonImageType,
            backLottieView, backIv, object : SplashConfigListener {
                override fun loadSuccess() {
                    // Only configType 1 reveals the text row after the image loads; for other
                    // values it keeps its visibility from the layout. The post runs the change on
                    // the view's message queue.
                    if (configBean.configType == 1) {
                        btnContentLl?.post {
                            btnContentLl?.visibility = View.VISIBLE
                        }
                    }
                }
            },
            path)

        // The whole inflated view is the click target, not just the text or the image.
        view.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                interactionFinished(creativeBean, block)
            }
        })

        //设置文本颜色,箭头颜色
        configBean.buttonTintColor?.let {
            btnContentTv?.setTextColor(HBAdSplashManager.rgba2Color(it))
            arrowIv?.setColorFilter(
                HBAdSplashManager.rgba2Color(it), PorterDuff.Mode.SRC_IN
            )
        }
        // The cast requires the container to sit inside a ConstraintLayout; any other parent
        // throws ClassCastException here.
        val layoutParams =
            viewGroup.layoutParams as ConstraintLayout.LayoutParams
        // openScreenType 1 lifts the button 60dp from the bottom; any other value sets the margin
        // to 0.
        if (configBean.openScreenType == 1) {
            layoutParams.bottomMargin = DpUtils.dp2px(60f)
        } else {
            layoutParams.bottomMargin = 0
        }
        viewGroup.addView(view)
        // Stored so the next show call can detach it.
        this.view = view
    }

    /**
     * 配置区域交互
     */
    private fun showInteractionConfigArea(
        baseAdView: View?,
        configBean: HBAdCreativeBean.OpenScreenConfigBean,
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean?,
        block: () -> Unit,
    ) {
        loge("showInteractionConfigArea")
        initView()
        layoutInflater = layoutInflater ?: LayoutInflater.from(viewGroup.context)
        val view = layoutInflater!!.inflate(
            R.layout.hb_ad_splash_interaction_config_area, viewGroup, false
        )
        val interactionFrame = view.findViewById<FrameLayout>(R.id.interaction_frame)
        val contentTv = view.findViewById<TextView>(R.id.interaction_content_tv)
        val interactionLottie = view.findViewById<SafeLottieAnimationView>(R.id.interaction_lottie_view)
        val interactionIcon = view.findViewById<ImageView>(R.id.interaction_icon)
        val arrowTv = view.findViewById<TextView>(R.id.interaction_arrow_tv)
        val path = creativeBean?.getSegmentCacheFilePath() ?: Setting.PATH
        showButtonArea(
            configBean = configBean,
            btnContentTv = contentTv,
            arrowTv = arrowTv,
            interactionLottie = interactionLottie,
            interactionIcon = interactionIcon,
            path = path,
        )
        // The arrow text must sit in a LinearLayout for this cast; openScreenType 1 gives it a
        // 48dp bottom margin, any other value gives 0.
        if (arrowTv != null) {
            val layoutParams =
                arrowTv.layoutParams as LinearLayout.LayoutParams
            if (configBean.openScreenType == 1) {
                layoutParams.bottomMargin = DpUtils.dp2px(48f)
            } else {
                layoutParams.bottomMargin = 0
            }
        }
        //有跳转，点击事件跳转
        if(configBean.interactionType == 2) {
            clickSplashAdsButton(interactionFrame, false, creativeBean, block)
            clickSplashAdsButton(contentTv, false, creativeBean, block)
            clickSplashAdsButton(arrowTv, false, creativeBean, block)
        } else if(configBean.interactionType == 3) {
            viewScrollTouchEvent(baseAdView, false, creativeBean, block)
        }
        viewGroup.addView(view)
        this.view = view
    }

    /**
     * 点击+滑动形交互
     */
    private fun showInteractionConfigClickAndMoving(
        baseAdView: View?,
        configBean: HBAdCreativeBean.OpenScreenConfigBean,
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean?,
        block: () -> Unit,
    ) {
        loge("showInteractionConfigClickAndMoving")
        initView()
        layoutInflater = layoutInflater ?: LayoutInflater.from(viewGroup.context)
        val view = layoutInflater!!.inflate(
            R.layout.hb_ad_splash_interaction_config_click_moving, viewGroup, false
        )
        val contentTv = view.findViewById<TextView>(R.id.interaction_content_tv)
        val interactionLottie = view.findViewById<SafeLottieAnimationView>(R.id.config_lottie)
        val interactionIcon = view.findViewById<ImageView>(R.id.config_img)
        val arrowTv = view.findViewById<TextView>(R.id.interaction_arrow_tv)
        val path = creativeBean?.getSegmentCacheFilePath() ?: Setting.PATH
        showButtonArea(
            configBean = configBean,
            btnContentTv = contentTv,
            arrowTv = arrowTv,
            interactionLottie = interactionLottie,
            interactionIcon = interactionIcon,
            path = path,
        )
        // Here the tap sets _jumpActionType to "1" and the swipe sets it to "2" before finishing,
        // so the caller can tell which gesture fired.
        clickSplashAdsButton(interactionLottie, true, creativeBean, block)
        clickSplashAdsButton(interactionIcon, true, creativeBean, block)
        viewScrollTouchEvent(baseAdView, true, creativeBean, block)
        val layoutParams =
            viewGroup.layoutParams as ConstraintLayout.LayoutParams
        // Unlike the button path, the margin is always reset to 0, whatever openScreenType is.
        layoutParams.bottomMargin = 0
        viewGroup.addView(view)
        this.view = view
    }

    /**
     * Does nothing for a null view. needReportAction decides whether a tap marks the creative with
     * jump type "1".
     */
    private fun clickSplashAdsButton(
        buttonView: View?,
        needReportAction: Boolean,
        creativeBean: HBAdCreativeBean?,
        block: () -> Unit,
    ) {
        buttonView?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                if(needReportAction) {
                    creativeBean?._jumpActionType = "1"
                }
                interactionFinished(creativeBean, block)
            }
        })
    }

    /**
     * Runs block when link has visible text, or when link is null or blank but jumpConfig exists.
     * For example, link "" with jumpConfig null returns without acting, and a null creative
     * behaves the same way.
     */
    internal fun interactionFinished(creativeBean: HBAdCreativeBean?, block: () -> Unit) {
        val link = creativeBean?.link
        if (link.isNullOrBlank()) {
            val jumpConfig = creativeBean?.ext?.jumpConfig
            if(jumpConfig == null) {
                return
            }
        }
        block()
    }

    /**
     * Called once the button image has been handled; the bitmap path calls it on failure too.
     */
    interface SplashConfigListener {
        fun loadSuccess()
    }

    /**
     * A null URL does nothing. buttonImageType 2 loads into the Lottie view, and any other value
     * loads into the ImageView.
     */
    private fun initInteractionImage(
        buttonImageUrl: String?,
        buttonImageType: Int,
        lottieView: SafeLottieAnimationView?,
        imageView: ImageView?,
        configListener: SplashConfigListener,
        path: String = Setting.PATH,
    ) {
        buttonImageUrl?.let { url ->
            loge("buttonImageUrl: $url")
            // The file name is the absolute value of the URL's hashCode inside path. For
            // Int.MIN_VALUE, abs returns it unchanged, so that name keeps its minus sign.
            val fileName = FileUtils.getAbsoluteFileName(
                abs(url.hashCode()).toString(),
                path
            )
            when (buttonImageType) {
                2 -> {
                    loge("lottie: ")
                    lottieView?.apply {
                        visibility = View.VISIBLE
                        // With no cached file name the animation streams from the URL. Otherwise
                        // it reads the local file keyed by the URL, and any exception, such as a
                        // missing file, falls back to the URL.
                        if (fileName.isNullOrEmpty()) {
                            setAnimationFromUrl(url)
                        } else {
                            try {
                                val cacheKey =
                                    LottieHelper.buildCacheKey(url)
                                setAnimation(FileInputStream(File(fileName)), cacheKey)
                            } catch (e: Exception) {
                                setAnimationFromUrl(url)
                            }
                        }
                        // Loops the animation for as long as the view lives.
                        repeatCount = ValueAnimator.INFINITE
                        playAnimation()
                        // Text is shown only once a composition loads, so a Lottie image that
                        // never loads leaves the text at its layout visibility.
                        addLottieOnCompositionLoadedListener(object :
                            LottieOnCompositionLoadedListener {
                            override fun onCompositionLoaded(composition: LottieComposition) {
                                //通知资源加载完成
                                configListener.loadSuccess()
                            }
                        })
                        // Swallows load failures, so a failed animation never reaches loadSuccess.
                        setFailureListener { _ -> }
                    }
                }
                else -> {
                    // Prefers the local cached path when FileUtils returns one, otherwise the
                    // remote URL.
                    val imageUrl = if (fileName.isNullOrEmpty()) {
                        url
                    } else {
                        fileName
                    }
                    imageView?.let {
                        it.visibility = View.VISIBLE
                        // Both callbacks report loadSuccess, so the text appears even when the
                        // bitmap fails.
                        ImageLoader.loadWithCallbacks(
                            ImageRequestConfig.fromUrl(imageUrl),
                            it,
                            onFailed = {
                                configListener.loadSuccess()
                            },
                            onSuccess = {
                                configListener.loadSuccess()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Detaches the last overlay from its parent, if it has one; the field still holds the view
     * until the next show call replaces it.
     */
    private fun initView() {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    private fun viewScrollTouchEvent(
        view: View?,
        needReportAction: Boolean,
        creativeBean: HBAdCreativeBean?,
        block: () -> Unit,
    ) {
        // Returning true consumes every event, so the view's own click handling never sees them.
        // The swipe fires on ACTION_UP when the finger rose by more than 100 pixels: down at y 800
        // and up at 650 gives 150, which fires; up at 720 gives 80, which does not. Downward
        // swipes give negative values and are ignored.
        view?.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.y.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    //向上滑动scroll为正数
                    val scrollY = event.y.toInt()
                    val scroll = downY - scrollY
                    //向上滑动距离大于100
                    if (scroll > 100) {
                        if(needReportAction) {
                            creativeBean?._jumpActionType = "2"
                        }
                        interactionFinished(creativeBean, block)
                    }
                }
            }
            true
        }
    }

    /**
     * Shared by the area and click-and-move layouts: it sets the main and bottom texts, loads the
     * image, and shows both texts once loading reports back.
     */
    private fun showButtonArea(
        configBean: HBAdCreativeBean.OpenScreenConfigBean,
        btnContentTv: TextView?,
        arrowTv: TextView?,
        interactionLottie: SafeLottieAnimationView,
        interactionIcon: ImageView?,
        path: String = Setting.PATH,
    ) {
        configBean.buttonText?.let { text ->
            btnContentTv?.text = text
        }
        configBean.buttonBottomText?.let { text ->
            arrowTv?.text = text
        }
        initInteractionImage(
            buttonImageUrl = configBean.buttonImageUrl,
            buttonImageType = configBean.buttonImageType,
            lottieView = interactionLottie,
            imageView = interactionIcon,
            configListener = object : SplashConfigListener {
                override fun loadSuccess() {
                    loge("loadSuccess")
                    // Both text views become visible together in one posted step, which runs on
                    // the UI thread however the load callback arrives.
                    btnContentTv?.post {
                        btnContentTv?.visibility = View.VISIBLE
                        arrowTv?.visibility = View.VISIBLE
                    }
                }
            },
            path = path
        )
        // The same tint colour goes to both texts; the arrow here is a TextView, so it gets a text
        // colour instead of a colour filter.
        configBean.buttonTintColor?.let {
            btnContentTv?.setTextColor(HBAdSplashManager.rgba2Color(it))
            arrowTv?.setTextColor(HBAdSplashManager.rgba2Color(it))
        }
    }

}
