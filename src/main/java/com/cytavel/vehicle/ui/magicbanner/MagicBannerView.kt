/*
 * Shows a rotating banner of dynamically loaded cube layouts inside the ViewFlipper inflated from
 * view_magic_banner. loadBanner resets the view, builds a ClickConfig of forwarding callbacks,
 * then loads every banner entry concurrently on the holder's coroutine scope. Loaded layouts are
 * added to the flipper in their original order, with their entries kept in visibleViews, and
 * failed entries go to failedViews. Afterwards the interval, animation direction, background and
 * aspect-ratio height are applied, and the load listener learns whether all, some or none of the
 * entries loaded. Cube callbacks and native operation commands reach host listeners with the
 * displayed position, which relies on flipper children and visibleViews staying index-aligned.
 */
package com.cytavel.vehicle.ui.magicbanner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import android.graphics.Bitmap
import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.AdapterListener
import com.cytavel.magiccube.v2.click.ClickEvent
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.DataListener
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.net.ResponseData
import com.cytavel.magiccube.v2.click.report.ReportData
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.vehicle.ui.magicbanner.util.RoundedCornersTransformation
import com.cytavel.vehicle.ui.magicbanner.util.resumeActive
import com.cytavel.vehicle.ui.magicbanner.listener.AdapterClickListener
import com.cytavel.vehicle.ui.magicbanner.listener.ClickInterceptor
import com.cytavel.vehicle.ui.magicbanner.listener.DataClickListener
import com.cytavel.vehicle.ui.magicbanner.listener.ParamsEventListener
import com.cytavel.vehicle.ui.magicbanner.listener.UrlInterceptor
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicConfigInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import com.cytavel.vehicle.ui.widget.guideview.DimenUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "MagicBannerView"

class MagicBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Keys and type values read from the params of onCallNative: a map under magicOperation whose
     * type selects start, stop, removeCurrent or removeAt, the last one also reading index.
     */
    companion object {
        const val MAGIC_OPERATION_KEY = "magicOperation"
        const val MAGIC_OPERATION_KEY_TYPE = "type"
        const val MAGIC_OPERATION_KEY_INDEX = "index"
        const val MAGIC_OPERATION_TYPE_START = "start"
        const val MAGIC_OPERATION_TYPE_STOP = "stop"
        const val MAGIC_OPERATION_TYPE_REMOVE_CURRENT = "removeCurrent"
        const val MAGIC_OPERATION_TYPE_REMOVE_AT = "removeAt"
    }


    /**
     * The scope holder is created on first access through mCoroutine; loadBanner launches on it
     * and onDetachedFromWindow cancels it.
     */
    private val coroutineLazy: Lazy<ScopeHolder> = lazy { ScopeHolder() }
    private val mCoroutine: ScopeHolder
        get() = coroutineLazy.value

    /**
     * Job of the latest load, kept so a newer loadBanner or a detach can cancel it.
     */
    private var job: Job? = null

    //banner配置信息
    private var bannerInfo: MagicBannerInfo? = null

    //所有显示的View
    private val visibleViews: MutableList<MagicViewInfo> = mutableListOf()

    //加载失败的View
    private val failedViews: MutableList<MagicViewInfo> = mutableListOf()

    /**
     * Rebuilt by initMagicConfigInfo before each load and passed to every loadByUrl call, which is
     * how cube callbacks reach the host listeners below.
     */
    private var cubeConfig: ClickConfig? = null

    //轮播切换
    private var bannerChangeListener: OnItemBoundListener? = null

    //可见性变化监听
    private var visibilityListener: PageSelectListener? = null

    //绑定cube的回调参数事件
    private var cubeCallNativeListener: ParamsEventListener? = null

    //绑定cube的点击事件
    private var cubeClickListener: UrlInterceptor? = null

    //绑定cube的倒计时监听
    private var cubeCountDownListener: AdapterClickListener? = null

    //绑定cube的请求请求
    private var cubeHttpListener: DataClickListener? = null

    //绑定cube的埋点曝光监听
    private var cubeReportListener: ClickInterceptor? = null


    /**
     * Inflates the layout that must contain the ViewFlipper with id flipper; every flipper access
     * looks that view up again.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_magic_banner, this)
    }


    /**
     * Receives the displayed position and its entry each time the in-animation starts, as wired in
     * registerAnimationListener.
     */
    fun setOnBannerChangeListener(listener: OnItemBoundListener) {
        bannerChangeListener = listener
    }

    fun setOnBannerCubeCallNativeListener(listener: ParamsEventListener) {
        cubeCallNativeListener = listener
    }

    fun setOnBannerCubeClickListener(listener: UrlInterceptor) {
        cubeClickListener = listener
    }

    fun setOnBannerCubeCountDownListener(listener: AdapterClickListener) {
        cubeCountDownListener = listener
    }

    fun setOnBannerCubeHttpListener(listener: DataClickListener) {
        cubeHttpListener = listener
    }

    fun setOnBannerCubeReportListener(listener: ClickInterceptor) {
        cubeReportListener = listener
    }


    /**
     * Notified with VISIBLE or GONE when a load finishes, and with GONE when the last page is
     * removed.
     */
    fun setOnBannerVisibilityStateListener(listener: PageSelectListener) {
        this.visibilityListener = listener
    }

    fun loadBanner(info: MagicBannerInfo, config: MagicConfigInfo? = null, onLoadStateListener: MagicBannerListener? = null) {
        // A null or empty list returns here, leaving the previous banner, its pages and its job
        // untouched.
        val magicBanners = info.magicBanners ?: return
        if (magicBanners.isEmpty()) return
        // Cancelling the earlier load and stopping the rotation before clearing keeps an
        // unfinished load from adding pages to the new banner.
        job?.cancel()
        if (isFlipping()) stop()
        flipper?.removeAllViews()
        this.visibleViews.clear()
        this.failedViews.clear()
        this.bannerInfo = info
        // Indices record each entry's original position, used later to restore order because the
        // async loads can finish in any order.
        magicBanners.forEachIndexed { index, magicViewInfo ->
            magicViewInfo.index = index
        }
        // Must run before launch, since loadLayout passes cubeConfig to each cube.
        initMagicConfigInfo(config)
        val scope = mCoroutine
        job = scope.launch {
            Logger2.log(TAG, "start:${System.currentTimeMillis()}")
            // One async per entry, so all layouts load at the same time; each yields its layout on
            // success or null on failure.
            val deferreds = magicBanners.map { magicViewInfo ->
                async {
                    Logger2.log(TAG, "async-start:${System.currentTimeMillis()}")
                    val magicBoxLayout = MagicBoxLayout(context)
                    val status = loadLayout(magicBoxLayout, magicViewInfo)
                    // Only the success code counts as loaded; any code passed to onLoadFailed puts
                    // the entry in failedViews.
                    return@async if (status == ActivityUtils.LoadStatus.DefaultReportTag.getCode()) {
                        magicBoxLayout.gravity = getAlign(info.align ?: 0)
                        this@MagicBannerView.visibleViews.add(magicViewInfo)
                        // The tag carries the original index so the loaded layouts can be sorted
                        // before being added.
                        magicBoxLayout.tag = magicViewInfo.index
                        magicBoxLayout
                    } else {
                        this@MagicBannerView.failedViews.add(magicViewInfo)
                        null
                    }
                }
            }
            // Sorting children by tag and visibleViews by index gives both the same order: with
            // entries 0, 1 and 2 where 1 fails, the children become [0, 2] and visibleViews [0,
            // 2], so child position 1 matches visibleViews[1].
            val nonNullList = deferreds.awaitAll().filterNotNull()
            nonNullList.sortedBy { it.tag as? Int }.forEach { flipper?.addView(it) }
            this@MagicBannerView.visibleViews.sortBy { it.index }
            Logger2.log(TAG, "end:${System.currentTimeMillis()}")
            // If no layout loaded, the banner is hidden, the visibility listener gets GONE and
            // onEnd fires.
            if ((flipper?.childCount ?: 0) <= 0) {
                onLoadStateListener?.onEnd()
                this@MagicBannerView.visibility = GONE
                visibilityListener?.onPageSelected(visibility)
            } else {
                // interval is given in seconds with a default of 3, so a null interval gives a
                // flipInterval of 3000 ms.
                setInterval((info.interval ?: 3) * 1000)
                // setDirection also attaches the onItemBound listener to the in-animation, so it
                // has to run on every load.
                setDirection(info.direction ?: 0)
                setBgColor(this@MagicBannerView.bannerInfo?.bgColor)
                setBgImg(this@MagicBannerView.bannerInfo?.bgImg)
                this@MagicBannerView.visibility = VISIBLE
                visibilityListener?.onPageSelected(visibility)
                setWidthHeight(info.width, info.height)
                // onStart fires only when every entry loaded; a partial load, for example 2 of 3,
                // reports both lists through onDataChanged instead.
                if (flipper?.childCount == info.magicBanners?.size) {
                    onLoadStateListener?.onStart()
                } else {
                    onLoadStateListener?.onDataChanged(visibleViews, failedViews)
                }
                // start rotates only with more than one child, so a single page stays still even
                // when autoStart is true.
                if (info.autoStart == true) start()
            }
        }
    }

    /**
     * Optional config fields are applied only when non-null, and each host listener is read when
     * its callback fires, so listeners set after loading still receive events.
     */
    private fun initMagicConfigInfo(config: MagicConfigInfo? = null) {
        val builder = ClickConfig.Builder()
        config?.scene?.let { builder.withScene(it) }
        config?.subScene?.let { builder.withSubScene(it) }
        config?.metaData?.let { builder.withPreloader(it) }
        config?.reload?.let { builder.withReload(it) }
        builder.withDataListener(object : NativeCallListener {
            override fun onCallNative(params: Map<String, Any?>) {
                Logger2.log(TAG, "onCallNative-params:$params")
                // Only a HashMap under magicOperation is acted on; any other value skips the
                // operation, but the event is still forwarded below.
                val magicOperation = params[MAGIC_OPERATION_KEY] as? HashMap<String, Any?>
                magicOperation?.let {
                    val type = magicOperation[MAGIC_OPERATION_KEY_TYPE]
                    when (type) {
                        MAGIC_OPERATION_TYPE_START -> {
                            this@MagicBannerView.start()
                        }
                        MAGIC_OPERATION_TYPE_STOP -> {
                            this@MagicBannerView.stop()
                        }
                        MAGIC_OPERATION_TYPE_REMOVE_CURRENT -> {
                            this@MagicBannerView.removeCurrentView()
                        }
                        MAGIC_OPERATION_TYPE_REMOVE_AT -> {
                            // The index is used only when it arrives as an Int; any other type
                            // leaves the pages unchanged.
                            val index = magicOperation[MAGIC_OPERATION_KEY_INDEX] as? Int
                            index?.let { idx ->
                                this@MagicBannerView.removeAt(idx)
                            }
                        }
                        else -> {
                        }
                    }
                }
                // Runs after the operation, so the position reported here is already the one after
                // any removal.
                cubeCallNativeListener?.onEvent(params, getCurrentViewPosition())
            }
        })
        builder.withClickListener(object : CubeClickListener {
            override fun onCubeClick(url: String): Boolean {
                // Returns false when no interceptor is set.
                return cubeClickListener?.shouldOverrideUrl(url, getCurrentViewPosition()) ?: false
            }
        })
        // The exposure callback goes to the count-down listener together with the current
        // position.
        builder.withExposureListener(object : AdapterListener {
            override fun onAdapterChanged(adapter: ClickEvent) {
                cubeCountDownListener?.onAdapterClick(adapter, getCurrentViewPosition())
            }
        })
        // Both the data update and the response go to the same cubeHttpListener, each with the
        // current position.
        builder.withItemClickListener(object : DataListener {
            override fun onDataUpdated(data: HashMap<String, Any>) {
                cubeHttpListener?.onDataClick(data, getCurrentViewPosition())
            }

            override fun onResponse(adapter: ResponseData) {
                cubeHttpListener?.onAdapterClick(adapter, getCurrentViewPosition())
            }
        })
        builder.withLongClickListener(object : CubeReportListener {
            override fun onCubeReport(adapter: ReportData): Boolean {
                // Returns false when no report listener is set.
                return (cubeReportListener?.shouldInterceptClick(adapter, getCurrentViewPosition())) ?: false
            }
        })
        cubeConfig = builder.build()
    }

    /**
     * Waits for the next layout pass to learn the flipper's width, then sets its height to keep
     * the given ratio: width 750, height 300 and a 1080 px flipper give 1080 * 300 / 750 = 432 px,
     * using integer division. Nothing happens unless both values are positive.
     */
    fun setWidthHeight(width: Int?, height: Int?) {
        if ((width ?: 0) > 0 && (height ?: 0) > 0) {
            flipper?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    var rlRootViewHeight = flipper?.height ?: 0
                    val rlRootViewWidth = flipper?.width ?: 0
                        Logger2.log(TAG, "rlRootView?.width:${rlRootViewWidth}")
                        Logger2.log(TAG, "rlRootView?.height:${rlRootViewHeight}")
                        if ((width ?: 0) > 0 && (height ?: 0) > 0) {
                            rlRootViewHeight = (rlRootViewWidth * (height ?: 0) / (width ?: 0)).also { Logger2.log(TAG, "rlRootViewHeight:$it") }
                        }
                        val layoutParams = flipper?.layoutParams
                        layoutParams?.height = rlRootViewHeight
                        flipper?.setLayoutParams(layoutParams)
                    // Removing the listener makes the resize run only once; setting new layout
                    // params requests another layout pass, which would otherwise call this again.
                    flipper?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * Only the in-animation present at this call gets the listener; a later setInAnimation
     * replaces it, which is why setDirection calls this afterwards.
     */
    private fun registerAnimationListener() {
        flipper?.inAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                flipper?.apply {
                    val displayedChild = this.displayedChild
                    // The size check skips the callback for a page position that has no
                    // visibleViews entry.
                    if (visibleViews.size > displayedChild) {
                        bannerChangeListener?.onItemBound(displayedChild,visibleViews[displayedChild])
                    }
                }
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * Looked up on every access; it is null if the inflated layout has no view with id flipper.
     */
    private val flipper: ViewFlipper?
        get() = findViewById<ViewFlipper>(R.id.flipper)

    /**
     * A positive uniform radius wins; otherwise per-corner radii are used if any is positive, and
     * with none the image loads untransformed into the flipper's background. All radii are dp
     * converted to px.
     */
    fun setBgImg(bgImg: String?) {
        if (bgImg.isNullOrEmpty()) return

        var transformation: Transformation<Bitmap>? = null
        val radius = bannerInfo?.radius ?: 0
        val radiusPx = DimenUtil.dp2px(context, radius)
        if (radiusPx > 0) {
            transformation = RoundedCornersTransformation(
                radiusPx.toFloat()
            )
        } else {
            // 或者按角设置  （四个角 其一角大于 0 即可）（小于等于0或空 将当前角的圆角设置为0）
            val leftTop = DimenUtil.dp2px(context, bannerInfo?.leftTopRadius ?: 0)
            val rightTop = DimenUtil.dp2px(context, bannerInfo?.rightTopRadius ?: 0)
            val leftBottom = DimenUtil.dp2px(context, bannerInfo?.leftBottomRadius ?: 0)
            val rightBottom = DimenUtil.dp2px(context, bannerInfo?.rightBottomRadius ?: 0)
            // At least one corner must be positive; for example, only leftTop at 8 dp rounds just
            // that corner and leaves the others square.
            if (!(leftTop <= 0 && rightTop <= 0 && leftBottom <= 0 && rightBottom <= 0)) {
                transformation = RoundedCornersTransformation(
                    leftTop.toFloat(), rightTop.toFloat(), leftBottom.toFloat(), rightBottom.toFloat()
                )
            }
        }


        flipper?.run {
            val requestBuilder = Glide.with(this@MagicBannerView.context)
                .load(bgImg)
            transformation?.let {
                requestBuilder.apply(RequestOptions.bitmapTransform(it))
            }
            requestBuilder.into(ImageLoader.Companion.BackgroundTarget(this))
        }
    }

    /**
     * Uses the same radius rules as setBgImg, except that the per-corner branch always sets a
     * drawable, with square corners when all are 0. Color.parseColor throws on an unparsable
     * string; the exception is caught before any assignment, so the background stays as it was.
     */
    fun setBgColor(bgColor: String?) {
        if (bgColor.isNullOrEmpty()) return
        try {
            val radius = bannerInfo?.radius ?: 0
            val radiusPx = DimenUtil.dp2px(context, radius)
            if (radiusPx > 0) {
                flipper?.background = context.createSolidCornerDrawable(Color.parseColor(bgColor), radiusPx)
            } else {
                // 或者按角设置  （四个角 其一角大于 0 即可）（小于等于0或空 将当前角的圆角设置为0）
                val leftTop = DimenUtil.dp2px(context, bannerInfo?.leftTopRadius ?: 0)
                val rightTop = DimenUtil.dp2px(context, bannerInfo?.rightTopRadius ?: 0)
                val leftBottom = DimenUtil.dp2px(context, bannerInfo?.leftBottomRadius ?: 0)
                val rightBottom = DimenUtil.dp2px(context, bannerInfo?.rightBottomRadius ?: 0)
                flipper?.background = context.createCornerDrawable(Color.parseColor(bgColor),leftTop, rightTop, leftBottom,rightBottom)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Direction 0 enters from the bottom, 1 from the right, 2 from the top and 3 from the left.
     * Any other value keeps the current animations. Either way the onItemBound listener is then
     * attached to the current in-animation, since a newly set animation has none.
     */
    fun setDirection(direction: Int) {
        when (direction) {
            0 -> {
                flipper?.setInAnimation(context, R.anim.flipper_in_bottom)
                flipper?.setOutAnimation(context, R.anim.flipper_out_top)
            }
            1 -> {
                flipper?.setInAnimation(context, R.anim.flipper_in_right)
                flipper?.setOutAnimation(context, R.anim.flipper_out_left)
            }
            2 -> {
                flipper?.setInAnimation(context, R.anim.flipper_in_top)
                flipper?.setOutAnimation(context, R.anim.flipper_out_bottom)
            }
            3 -> {
                flipper?.setInAnimation(context, R.anim.flipper_in_left)
                flipper?.setOutAnimation(context, R.anim.flipper_out_right)
            }
        }
        registerAnimationListener()
    }

    /**
     * The value is in milliseconds; loadBanner converts its seconds before calling this.
     */
    fun setInterval(interval: Int) {
        flipper?.flipInterval = interval
    }

    /**
     * Only children that are LinearLayout get the new gravity, mapped through getAlign.
     */
    fun setAlign(align: Int) {
        flipper?.let { flipper ->
            (0 until flipper.childCount).forEach {
                val childAt = flipper.getChildAt(it)
                if (childAt is LinearLayout) {
                    childAt.gravity = getAlign(align)
                }
            }
        }
    }

    /**
     * Removes the displayed page and the visibleViews entry at the same position so both stay
     * aligned, then lets hideIfEmpty stop or hide the banner.
     */
    fun removeCurrentView() {
        val currentIndex = flipper?.displayedChild
        Logger2.log(TAG,"removeCurrentView-index:${currentIndex}")
        currentIndex?.let {
            flipper?.removeViewAt(it)
            if (it < visibleViews.size) visibleViews.removeAt(it)
            hideIfEmpty()
        }
    }

    /**
     * index is a position among the current flipper children, not the original entry index: after
     * one removal, original entry 2 may sit at position 1. Indices outside the child range are
     * ignored.
     */
    fun removeAt(index: Int) {
        Logger2.log(TAG,"removeAt-index:${index}")
        if (index >= 0 && index < (flipper?.childCount ?:0)) {
            flipper?.removeViewAt(index)
            if (index < visibleViews.size) visibleViews.removeAt(index)
            hideIfEmpty()
        }
    }

    /**
     * With one page left, flipping stops since there is nothing to rotate; with none, the view is
     * hidden and the visibility listener is notified.
     */
    private fun hideIfEmpty() {
        Logger2.log(TAG,"flipper?.childCount:${(flipper?.childCount)}")
        if ((flipper?.childCount ?: 0) == 1) {
            stop()
        } else if ((flipper?.childCount ?: 0) <= 0) {
            this.visibility = GONE
            this.visibilityListener?.onPageSelected(this.visibility)
        }
    }

    /**
     * Returns -1 when the flipper is missing; this is the position passed to every host listener.
     */
    fun getCurrentViewPosition() : Int {
        val currentPosition = flipper?.displayedChild ?: return -1
        Logger2.log(TAG,"获取当前正在显示的View的 Position:${currentPosition}")
        return currentPosition
    }

    /**
     * Returns null when the flipper is missing or the displayed position has no visibleViews
     * entry.
     */
    fun getCurrentViewData() : MagicViewInfo? {
        val currentPosition = flipper?.displayedChild ?:return null
        if (visibleViews.size > currentPosition) {
            val magicViewInfo : MagicViewInfo = visibleViews[currentPosition]
            Logger2.log(TAG,"获取当前正在显示的View的 Data:${magicViewInfo}")
            return magicViewInfo
        }
        return null
    }

    fun stop() {
        Logger2.log(TAG,"stopFlipping")
        flipper?.stopFlipping()
    }

    fun isFlipping(): Boolean {
        return flipper?.isFlipping() ?: false
    }

    /**
     * Rotation starts only with at least two children.
     */
    fun start() {
        Logger2.log(TAG,"startFlipping")
        if ((flipper?.childCount ?: 0) > 1) {
            flipper?.startFlipping()
        }
    }

    /**
     * Suspends until the cube reports its load result, then returns the success code or the
     * failure code, handed over to the continuation through resumeActive.
     */
    private suspend fun loadLayout(magicBoxLayout: MagicBoxLayout, magicViewInfo: MagicViewInfo): Int =
        suspendCancellableCoroutine { cancellableContinuation ->
            magicBoxLayout.loadByUrl(magicViewInfo.dslUrl, magicViewInfo.dslInfo, cubeConfig, object : LoadCallback {
                override fun onLoadFailed(code: Int, msg: String?) {
                    cancellableContinuation.resumeActive(code) {}
                    Logger2.log(TAG,"加载失败:code:$code,msg:$msg")
                }

                override fun onLoadSuccess() {
                    cancellableContinuation.resumeActive(ActivityUtils.LoadStatus.DefaultReportTag.getCode()) {}
                    Logger2.log(TAG,"加载成功")
                }
            }, null)
        }

    /**
     * Cancels the running load and then the whole scope before the view detaches.
     */
    override fun onDetachedFromWindow() {
        job?.cancel()
        mCoroutine.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * 0 and any unknown value give bottom-centered, 1 gives centered and 2 gives top-centered.
     */
    private fun getAlign(align: Int): Int {
        return when (align) {
            0 -> Gravity.BOTTOM or Gravity.CENTER
            1 -> Gravity.CENTER
            2 -> Gravity.TOP or Gravity.CENTER
            else -> Gravity.BOTTOM or Gravity.CENTER
        }
    }
}

/**
 * A single radius in px applied to all four corners.
 */
private fun Context.createSolidCornerDrawable(color: Int, radius: Int): Drawable {
    return GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(color)
    }
}

/**
 * GradientDrawable.cornerRadii takes an x and y radius per corner in the order top-left,
 * top-right, bottom-right, bottom-left, so rightBottom is placed before leftBottom even though the
 * parameters list it last.
 */
private fun Context.createCornerDrawable(color: Int, leftTop: Int, rightTop: Int, leftBottom: Int, rightBottom: Int): Drawable {
    return GradientDrawable().apply {
        setColor(color)
        cornerRadii = floatArrayOf(
            leftTop.toFloat(), leftTop.toFloat(), // 左上
            rightTop.toFloat(), rightTop.toFloat(), // 右上
            rightBottom.toFloat(), rightBottom.toFloat(), // 右下
            leftBottom.toFloat(), leftBottom.toFloat() // 左下
        )
    }
}
