/*
 * Overlays a spotlight guide on a container: a mask with a circular hole around a target view, a
 * pulsing ring, an arrow, and an explanatory image or Lottie animation placed above or below the
 * hole. setup must run first; without a config every show call fails with Invalid. The show
 * methods measure the target on screen and reject placements that are off screen, outside the
 * header and footer offsets in strict mode, or too tall for half the screen. They then position
 * the children, wire click callbacks, start the pulse and attach the view. dismiss hides the
 * overlay, stops the pulse and clears the remembered target location.
 */
package com.cytavel.ui.spotlight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.hello.rover.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config

/**
 * Implements SpotLightApi; every child view is looked up once in init from the inflated layout and
 * kept in a nullable field.
 */
class SpotLightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), SpotLightApi {

    companion object {
        const val TAG = "SpotLight"
        /**
         * Arrow dimensions in dp; dp2px converts them to pixels before layout math, e.g. 47 dp at
         * density 2 gives 94 px.
         */
        const val ARROW_HEIGHT = 47f
        const val ARROW_WIDTH = 20f
    }

    private var config: SpotLightViewConfig? = null
    private var pulseAnimator: ValueAnimator? = null
    private var clickContentListener: SpotLightApi.ClickContentListener? = null

    /**
     * Content height used while contentContainer has not been measured yet (measuredHeight 0);
     * setup sets it.
     */
    private var defaultContentHeight = 0
    /**
     * Offsets in pixels from the top and bottom of the screen, consulted only when
     * strictVisibleRect is true.
     */
    var headerRectOffset = 0
    var footerRectOffset = 0
    /**
     * When false, only the target's center must lie on screen; when true, the whole spotlight
     * circle must lie between headerRectOffset and screen height minus footerRectOffset.
     */
    var strictVisibleRect = false

    /**
     * Screen location and measured size of the last target handled; -1 can never equal a real
     * measured size, so the first show always proceeds.
     */
    private var lastTargetRects = Pair(intArrayOf(-1, -1), intArrayOf(-1, -1))
    private var maskView: SpotLightMaskView? = null
    private var spotlightImage: ImageView? = null
    private var spotlightDynamicImage: ImageView? = null
    private var arrowImage: ImageView? = null
    private var contentContainer: ViewGroup? = null
    private var extraExplainImage: SafeRatioImageView? = null
    private var extraExplainLottie: SafeRatioLottieView? = null
    private var dismissImage: ImageView? = null
    private var loadingLottie: SafeRatioLottieView? = null

    init {
        inflate(context, R.layout.hmui_spot_light, this)
        maskView = findViewById(R.id.view_mask_spot_light)
        spotlightImage = findViewById(R.id.iv_spot_light)
        spotlightDynamicImage = findViewById(R.id.iv_spot_light_dynamic)
        arrowImage = findViewById(R.id.iv_spot_light_arrow)
        contentContainer = findViewById(R.id.viewContainer)
        extraExplainImage = findViewById(R.id.iv_extra_explain)
        extraExplainLottie = findViewById(R.id.lottie_view_extra_explain)
        dismissImage = findViewById(R.id.iv_dismiss)
        loadingLottie = findViewById(R.id.imgLoading)
        // loading animation stays visible until the explain resource has loaded
        loadLoadingAnimation(context)
    }

    /**
     * Loads the bundled loading animation asynchronously, showing it on success and hiding it on
     * failure; the show path hides it again once the explain resource settles.
     */
    private fun loadLoadingAnimation(context: Context) {
        LottieCompositionFactory.fromAsset(context, "spotlight_loading.json")
            .addListener { composition ->
                loadingLottie?.visibility = View.VISIBLE
                loadingLottie?.setComposition(composition)
                loadingLottie?.playAnimation()
            }
            .addFailureListener { e ->
                loadingLottie?.visibility = View.GONE
            }
    }

    /**
     * Copies both ratios to the three ratio-aware views, falling back to 1.675 and 0.89 when the
     * config or its fields are null.
     */
    override fun setup(spotLightViewConfig: SpotLightViewConfig?) {
        config = spotLightViewConfig
        extraExplainLottie?.widthHeightRatio = spotLightViewConfig?.widthHeightRatio ?: 1.675f
        extraExplainImage?.widthHeightRatio = spotLightViewConfig?.widthHeightRatio ?: 1.675f
        loadingLottie?.widthHeightRatio = spotLightViewConfig?.widthHeightRatio ?: 1.675f
        extraExplainLottie?.widthRatioBaseScreen = spotLightViewConfig?.widthRatioBaseScreen ?: 0.89f
        extraExplainImage?.widthRatioBaseScreen = spotLightViewConfig?.widthRatioBaseScreen ?: 0.89f
        loadingLottie?.widthRatioBaseScreen = spotLightViewConfig?.widthRatioBaseScreen ?: 0.89f
        // Fallback height = screen width × width ratio / width-height ratio; on a 1080 px screen
        // with the defaults, 1080 × 0.89 / 1.675 ≈ 573.9, truncated to 573.
        defaultContentHeight = (getScreenWidth(context) *
                (spotLightViewConfig?.widthRatioBaseScreen ?: 0.89f) /
                (spotLightViewConfig?.widthHeightRatio ?: 1.675f)).toInt()
    }

    override fun setOnClickContentListener(clickContentListener: SpotLightApi.ClickContentListener) {
        this.clickContentListener = clickContentListener
    }

    /**
     * Each rejected check reports through failedCallback and returns before any child is moved or
     * the view is attached.
     */
    override fun showAtTargetViewInContainerView(targetView: View?, containerView: ViewGroup?,
                                                 successCallback: () -> Unit, failedCallback: (SpotLightError) -> Unit) {
        if (config == null || targetView == null || containerView == null) {
            failedCallback(SpotLightError.Invalid)
            return
        }
        if (!targetView.isShown) {
            failedCallback(SpotLightError.TargetViewIsNotShown)
            return
        }

        //结算到根部屏幕高度
        val screenHeight = getScreenHeight(context)
        val screenWidth = getScreenWidth(context)

        // Same location and size as last time: returns without calling either callback, until
        // dismiss resets the stored value.
        val currentTargetRects = targetView.computeTargetRects()
        if (lastTargetRects.first[0] == currentTargetRects.first[0] &&
                lastTargetRects.first[1] == currentTargetRects.first[1] &&
                lastTargetRects.second[0] == currentTargetRects.second[0] &&
                lastTargetRects.second[1] == currentTargetRects.second[1]) {
            return
        }
        // Stored before the remaining checks, so a target rejected below is also silently skipped
        // on the next identical call until dismiss runs.
        lastTargetRects = currentTargetRects

        // Center = top-left + half the measured size, e.g. a 200×150 view at (100, 400) gives
        // (200, 475).
        val centerX = (currentTargetRects.first[0] + currentTargetRects.second[0] / 2)
        val centerY = (currentTargetRects.first[1] + currentTargetRects.second[1] / 2)
        if (!strictVisibleRect) {
            Log.d("homedialog","非 严格模式 centerY:$centerY screenHeight $screenHeight")
            if (centerX < 0 || centerX > screenWidth || centerY < 0 || centerY > screenHeight) {
                failedCallback(SpotLightError.LocationOutOfBoundary)
                return
            }
        }

        // The circle's diameter is the target's diagonal times radiusRatio, so at ratio 1 the
        // circle passes through the rectangle's corners: 200×150 gives sqrt(62500) = 250, radius
        // 125.
        val minRadius = Math.sqrt(
            (currentTargetRects.second[0] * currentTargetRects.second[0] + currentTargetRects.second[1] * currentTargetRects.second[1])
                .toDouble()
        ).toFloat()
        val realRadius = minRadius * (config?.radiusRatio ?: 1f)

        val radius: Float = realRadius / 2

        // in strict mode the spotlight circle has to fit between
        // the header offset and the footer offset of the screen
        if (strictVisibleRect) {
            Log.d("homedialog","严格模式 centerY:$centerY radius $radius footerRectOffset ${footerRectOffset}")
            // With radius 125 and headerRectOffset 100, centerY must be at least 225; on a 2000 px
            // screen with footerRectOffset 150 it must be at most 1725.
            if (centerY < headerRectOffset + radius) {
                failedCallback(SpotLightError.LocationOutOfBoundary)
                return
            } else if (centerY > (screenHeight - radius - footerRectOffset)) {
                failedCallback(SpotLightError.LocationOutOfBoundary)
                return
            }
        }

        // Top-left corner of the circle's bounding square, shifted by the optional config offset
        // pair; the example gives (75, 350) with no offset.
        val ebX: Float =
            (centerX - radius + (config?.offset?.get(0) ?: 0))
        val ebY: Float =
            (centerY - radius + (config?.offset?.get(1) ?: 0))

        // Side of the spotlight images in pixels, equal to the circle's diameter (250 in the
        // example).
        val spotLightTargetSize = realRadius.toInt()
        val arrowSize = dp2px(context, ARROW_HEIGHT)
        val arrowWidth = dp2px(context, ARROW_WIDTH)

        // Measured content height once a layout pass has happened, otherwise the fallback computed
        // in setup.
        val extraHeight = if ((contentContainer?.measuredHeight ?: 0) > 0) {
            (contentContainer?.measuredHeight ?: 0)
        } else {
            defaultContentHeight
        }
        // Circle, arrow and content are stacked on one side of the target, so together they must
        // fit in half the screen height; e.g. 250 + 94 + 573 = 917 fails on an 1800 px screen,
        // whose limit is 900.
        if ((spotLightTargetSize + arrowSize + extraHeight) > (screenHeight / 2)) {
            failedCallback(SpotLightError.ContentNotEnough)
            return
        }

        spotlightImage?.x = ebX
        spotlightImage?.y = ebY
        spotlightDynamicImage?.x = ebX
        spotlightDynamicImage?.y = ebY

        spotlightImage?.run {
            layoutParams?.apply {
                width = spotLightTargetSize
                height = spotLightTargetSize
            }
            // Reassigning the params makes the view apply the changed width and height.
            layoutParams = layoutParams
        }

        spotlightDynamicImage?.run {
            layoutParams?.apply {
                width = spotLightTargetSize
                height = spotLightTargetSize
            }
            layoutParams = layoutParams
        }

        // Moves the mask's hole to the same square as the spotlight images.
        maskView?.updateCircleLocation(ebX, ebY, radius)

        // A circle starting in the upper half gets the arrow below it, pointing down, with the
        // content under the arrow. Otherwise the arrow is flipped 180° above the circle and the
        // content ends at the arrow's top, using extraHeight. Both branches center the arrow
        // horizontally on the circle.
        if (ebY <= (screenHeight / 2)) {
            arrowImage?.translationX = ebX + radius - arrowWidth / 2
            arrowImage?.translationY = spotLightTargetSize + ebY
            arrowImage?.rotation = 0f
            contentContainer?.translationY = ebY + spotLightTargetSize + arrowSize
            dismissImage?.translationX = -getScreenWidth(context) * 0.05f
        } else {
            arrowImage?.translationX = ebX + radius - arrowWidth / 2
            arrowImage?.translationY = ebY - arrowSize
            arrowImage?.rotation = 180f
            contentContainer?.translationY = ebY - arrowSize - extraHeight
            dismissImage?.translationX = -getScreenWidth(context) * 0.05f
        }

        // Image resources hide the loading animation at once, while Lottie resources keep it until
        // the composition loads or fails; a null or other style shows neither resource.
        when (config?.resourceStyle) {
            SpotLightViewConfig.ResourceStyle.ImageResource -> {
                extraExplainImage?.visibility = View.VISIBLE
                extraExplainImage?.scaleType = ImageView.ScaleType.FIT_XY
                ImageLoader.loadStrategyInto(ImageOptions.ImageOptionsBuilder()
                    .withScale(Config.SCALE.FIT_CENTER)
                    .toUrlRequest(config?.resourceUrl),
                    extraExplainImage!!)

                extraExplainLottie?.visibility = View.GONE
                loadingLottie?.visibility = View.GONE
            }
            SpotLightViewConfig.ResourceStyle.LottieResource -> {
                extraExplainLottie?.scaleType = ImageView.ScaleType.FIT_XY
                extraExplainLottie?.visibility = View.VISIBLE
                extraExplainLottie?.cancelAnimation()

                // A Lottie failure reported by the view calls failedCallback with
                // LottieLoadFailed, separately from the synchronous checks above.
                extraExplainLottie?.setFailureListener {
                    failedCallback(SpotLightError.LottieLoadFailed)
                    loadingLottie?.visibility = View.GONE
                }
                extraExplainLottie?.let {
                    SpotLightLottieLoader.load(it, config?.resourceUrl)
                }?.apply {
                    addListener(LottieListener<LottieComposition> {
                        extraExplainLottie?.background = null
                        loadingLottie?.visibility = View.GONE
                    })
                    addFailureListener(LottieListener<Throwable> { e ->
                        loadingLottie?.visibility = View.GONE
                    })
                }
                // INVISIBLE rather than GONE keeps the image's space in the layout.
                extraExplainImage?.visibility = View.INVISIBLE
            }
            else -> {
            }
        }

        // click events: content click or dismiss
        setOnClickListener {
            // Codes passed to the listener: 2 for the overlay background, 3 for the dismiss icon,
            // 0 for either spotlight image and 1 for the explain image or animation.
            clickContentListener?.onCloseClick(this, 2)
        }

        dismissImage?.setOnClickListener {
            clickContentListener?.onCloseClick(this, 3)
        }

        spotlightImage?.setOnClickListener {
            clickContentListener?.onContentClick(this, 0)
        }

        spotlightDynamicImage?.setOnClickListener {
            clickContentListener?.onContentClick(this, 0)
        }

        // set click listener for extra explain container
        extraExplainImage?.setOnClickListener {
            clickContentListener?.onContentClick(this, 1)
        }
        extraExplainLottie?.setOnClickListener {
            clickContentListener?.onContentClick(this, 1)
        }

        // Returns at once if a pulse is already running, so repeated shows do not stack animators.
        startPulseAnimation()

        // show
        visibility = View.VISIBLE

        // The view is added, and successCallback called, only when the container has no view
        // carrying this tag yet; otherwise the children are repositioned but the method neither
        // adds this view nor calls successCallback.
        if (containerView.findViewWithTag<View>(R.id.layout_spot_light) == null) {
            setTag(R.id.layout_spot_light)
            containerView.addView(this)
            successCallback()
        }
    }

    override fun showAtRecyclerViewInContainerView(recyclerView: RecyclerView?, position: Int,
                                                   containerView: ViewGroup?, successCallback: () -> Unit,
                                                   failedCallback: (SpotLightError) -> Unit) {
        // Uses the item view the layout manager currently holds for position; an item that is not
        // laid out yields null and therefore Invalid.
        showAtTargetViewInContainerView(
            recyclerView?.layoutManager?.findViewByPosition(position),
            containerView, successCallback, failedCallback
        )
    }

    /**
     * The view stays attached to its container, only hidden; clearing lastTargetRects lets a later
     * show at the same place proceed.
     */
    override fun dismiss() {
        visibility = View.GONE
        lastTargetRects = Pair(intArrayOf(-1, -1), intArrayOf(-1, -1))
        try {
            pulseAnimator?.cancel()
        } catch (ne: Exception) {
            ne.printStackTrace()
        }
    }

    /**
     * Returns the location on screen (x limited to the window location) and the measured size of the view.
     */
    private fun View?.computeTargetRects(): Pair<IntArray, IntArray> {
        // A null view reports zero location and size; the show path rejects null targets before
        // reaching this.
        if (this == null) {
            return Pair(intArrayOf(0, 0), intArrayOf(0, 0))
        }

        val decorLocation = IntArray(2)
        val windowOffsets = IntArray(2)

        this.getLocationOnScreen(decorLocation)

        this.getLocationInWindow(windowOffsets)

        // The x from getLocationOnScreen is capped at the in-window x; y is used unchanged.
        if (decorLocation[0] > windowOffsets[0]) {
            decorLocation[0] = windowOffsets[0]
        }

        val size = intArrayOf(this.measuredWidth, this.measuredHeight)
        return Pair(decorLocation, size)
    }

    private fun startPulseAnimation() {
        if (pulseAnimator?.isRunning == true) {
            return
        }
        // Scales the dynamic ring from 1.0 to 1.2 every second, repeating until dismiss cancels
        // it.
        pulseAnimator = ValueAnimator.ofFloat(1.0f, 1.2f)
        pulseAnimator?.duration = 1000
        pulseAnimator?.repeatCount = ValueAnimator.INFINITE
        pulseAnimator?.repeatMode = ValueAnimator.RESTART
        pulseAnimator?.interpolator = DecelerateInterpolator(0.8f)

        pulseAnimator?.addUpdateListener {
            val currentValue = it.animatedValue as Float
            spotlightDynamicImage?.scaleX = currentValue
            spotlightDynamicImage?.scaleY = currentValue
            // Alpha falls linearly as the ring grows: 1 at scale 1.0, 0.5 at 1.1, 0 at 1.2.
            spotlightDynamicImage?.alpha = 5 * (1.2f - currentValue)
        }
        pulseAnimator?.start()
    }

    /**
     * Pixel sizes come from the display metrics of the given context's resources.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * The converted value is truncated toward zero.
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics).toInt()
    }

    fun onDestroy() {

    }
}
