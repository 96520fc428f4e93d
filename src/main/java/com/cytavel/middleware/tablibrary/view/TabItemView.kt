/*
 * Renders one tab: it inflates a 50dp-high row, and when setNewStyleData receives a TabItem2 it
 * chooses a small icon with text or a big icon. It also picks a Glide-loaded picture, a Lottie
 * animation or a static resource, and a dot or bubble badge. The choices depend on badgeNum being
 * 0 (small layout), showType, displayMode checked against TabInfoCache, and the file suffix.
 * setNewStyleData must run first, because it stores the item in mRegisterItemData, which
 * setTabDefaultImage updates and showInsideImageAnimation reads before animating. displayEventType
 * and displayMediaType resize the small icon later and share lastEventTopMargin.
 */
package com.cytavel.middleware.tablibrary.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.flag.FlagHolder
import com.cytavel.middleware.tablibrary.helper.TabInfoCache
import com.cytavel.middleware.tablibrary.helper.loadUrlCache
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.selectable.HMUISelectableRelativeLayout
import java.lang.ref.WeakReference

class TabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passed to the badge view on every non-hidden setNewStyleData call.
     */
    private var msgCountColor = Color.RED

    private var eventTabLayout: HMUISelectableRelativeLayout? = null
    private var ivTabIcon: ImageView? = null
    private var tvTabText: TextView? = null
    private var badgeView: MsgCountDotView? = null
    private var ivTabIconBig: ImageView? = null
    private var lottieViewBig: TabSafeLottieAnimationView? = null
    private var lottieViewSmall: TabSafeLottieAnimationView? = null
    private var ivTabInsideIconUp: ImageView? = null
    private var ivTabInsideIconDown: ImageView? = null

    private var tabBigIconContainer: RelativeLayout? = null
    private var tabIconContainer: RelativeLayout? = null

    /**
     * Set to true when an inside-icon animation ends, in either direction; after that,
     * setTabDefaultImage also shows the lower inside icon.
     */
    private var isInsideScrollUp = false

    /**
     * Duration in milliseconds of the inside-icon slide in showInsideImageAnimation.
     */
    private var TAB_ANIM_DURATION = 250L

    //[e]dip2px(46) = 激发态icon高度
    private val eventImgSize by lazy { dip2px(46f).toInt() }

    /**
     * Placeholder only: findView overwrites it with 30dp in pixels, the icon size restored by
     * displayMediaType.
     */
    private var defaultImgSize = 105

    //dip2px(4f) = 激发态icon向上偏移4dp
    private val eventMarginSize by lazy { -dip2px(4f).toInt() }

    /**
     * Placeholder only: findView replaces it with 4dp in pixels, the top margin used when
     * displayMediaType follows an event display.
     */
    private var adaptDefaultMarginSize = 14

    /**
     * Records the top margin applied by displayEventType; stays 0 until that has run with
     * MarginLayoutParams.
     */
    private var lastEventTopMargin = 0

    /**
     * Item last passed to setNewStyleData; its showHint flag is written by setTabDefaultImage and
     * fillImgWithShowType and read by showInsideImageAnimation.
     */
    private var mRegisterItemData: TabItem2? = null

    companion object {
        /**
         * Milliseconds to wait before putting an image into a view when a caller asks for delayed
         * display.
         */
        private const val DISPLAY_IMG_DELAY = 40L
    }

    init {
        // Any exception from inflation is swallowed, leaving every child field null; the rest of
        // the class reaches them only through safe calls.
        try {
            removeAllViews()
            var view: View? = null
            // isUseSelectableUI returns true, so the v4 layout is the one inflated here.
            if (isUseSelectableUI()) {
                view = LayoutInflater.from(context).inflate(R.layout.item_view_tab_v4, null)
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_view_tab_style3, null)
            }
            // Row is full width and 50dp high, converted with dip2px.
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dip2px(50f).toInt()
                )
            );
            view?.layoutParams = params
            addView(view)
            findView()
        } catch (e: Exception) {

        }

    }

    /**
     * Must run after the layout is added, because findViewById searches this view's children.
     */
    private fun findView() {
        ivTabIcon = findViewById(R.id.iv_tab_icon)
        tvTabText = findViewById(R.id.tv_tab_text)
        badgeView = findViewById(R.id.view_badge)
        ivTabIconBig = findViewById(R.id.iv_tab_icon_big)
        lottieViewBig = findViewById(R.id.lottie_view_big)
        lottieViewSmall = findViewById(R.id.lottie_view_small)
        ivTabInsideIconUp = findViewById(R.id.iv_tab_inside_icon_up)
        ivTabInsideIconDown = findViewById(R.id.iv_tab_inside_icon_down)

        tabBigIconContainer = findViewById(R.id.tabBigIconContainer)
        tabIconContainer = findViewById(R.id.tabIconContainer)

        eventTabLayout = findViewById(R.id.eventTabLayout)

        defaultImgSize = DensityUtils.dp2px(context, 30f)
        adaptDefaultMarginSize = DensityUtils.dp2px(context, 4f)
    }

    /**
     * Adds 0.5 so a later toInt rounds to nearest: 46dp at density 2.0 gives 92.5, which becomes
     * 92 px.
     */
    private fun dip2px(dpValue: Float): Float {
        val scale: Float = context.getResources().getDisplayMetrics().density
        return dpValue * scale + 0.5f
    }

    /**
     * Runs setTabDefaultImage after a posted delay; the weak reference lets the ImageView be
     * collected while the post is pending, in which case only the inside icons are updated.
     */
    inner class ImageResRunnable(view: ImageView?, data: TabItem2) : Runnable {
        private val wv = WeakReference<ImageView>(view)
        private val data: TabItem2

        init {
            this.data = data
        }

        override fun run() {
            setTabDefaultImage(wv.get(), data)
        }
    }

    /**
     * Picks how the icon is drawn from showType; a showType matching none of the three names
     * changes nothing.
     */
    private fun fillImgWithShowType(item: TabItem2, data: TabItem2) {
        val useSelectableUI = isUseSelectableUI()
        when (item.showType) {
            ShowTypeEnum.PICTURE.name -> {
                // Falls back to the static resource icon, with a 4dp top margin in the small
                // layout, when there is no selected icon URL or the item need not be shown.
                if (item.selectedIconUrl == null || !isItemNeedShow(item)) {
                    showLottieViewVisible(data, null, false)
                    showImageView(data, 4f, useSelectableUI)
                    return
                }
                // Clearing showHint here stops showInsideImageAnimation from running for picture
                // items that have a remote icon.
                item.showHint = false
                // A "json" suffix, compared ignoring case, means the URL is a Lottie animation, so
                // both static image views are hidden; any other suffix goes through Glide.
                if ("json".equals(item.suffix, true)) {
                    showImgViewVisible(data, false)
                    showLottieViewVisible(data, item.selectedIconUrl!!, true)
                } else {
                    showLottieViewVisible(data, null, false)
                    showPic(data, useSelectableUI)
                }
            }
            ShowTypeEnum.BUBBLE.name -> {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4f, useSelectableUI)
            }
            ShowTypeEnum.RED_POINT.name -> {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4f, useSelectableUI)
            }
        }
    }

    private fun showEventPic(item: TabItem2, data: TabItem2) {
        showPic(data, isUseSelectableUI())
    }

    /**
     * True for displayMode 1, or for displayMode 0 when TabInfoCache has no entry for normalBgUrl;
     * a null or other displayMode gives false.
     */
    private fun isItemNeedShow(item: TabItem2): Boolean {
        return (item.displayMode == 0 && !TabInfoCache.containsGuid(
            context,
            item.normalBgUrl
        ))
                || (item.displayMode != null && item.displayMode == 1)
    }

    /**
     * getTabIcon also toggles which icon and text are visible, so this call sets visibility as
     * well as the image.
     */
    private fun showImageView(item: TabItem2, marginTopValue: Float, delayImg: Boolean = false) {
        val tabIcon = getTabIcon(item)
        if (tabIcon != null) {
            // Only the small icon gets the top margin; the big icon's margin is reset to 0.
            if (isShowSmallImg(item)) {
                changeImageViewSize(tabIcon, marginTopValue)
            } else {
                changeImageViewSize(tabIcon, 0f)
            }
            if (delayImg) {
                tabIcon.postDelayed(ImageResRunnable(tabIcon, item), DISPLAY_IMG_DELAY)
            } else {
                setTabDefaultImage(tabIcon, item)
            }
        }
    }

    /**
     * When normalIconSize, selectedIconSize and iconPadding are all nonzero, they are used as
     * drawable resource IDs for the upper inside icon, the lower inside icon and the big icon, and
     * showHint is set so the inside animation may run. Otherwise data.icon goes into the given
     * view and both inside icons are hidden.
     */
    fun setTabDefaultImage(view: ImageView?, data: TabItem2) {
        var isHasNotText = true

        // Any single zero among the three values selects the plain-icon branch.
        if (
            data.normalIconSize == 0 ||
            data.selectedIconSize == 0 ||
            data.iconPadding == 0
        ) {
            isHasNotText = false
        }
        if (isHasNotText && mRegisterItemData != null) {
            mRegisterItemData!!.showHint = true
        }

        if (isHasNotText) {
            ivTabInsideIconUp?.setImageResource(data.normalIconSize)
            ivTabInsideIconDown?.setImageResource(data.selectedIconSize)
            ivTabIconBig?.setImageResource(data.iconPadding)
            ivTabInsideIconUp?.let { ViewUtil.show(it) }
            if (isInsideScrollUp) {
                ivTabInsideIconDown?.let { ViewUtil.show(it) }
            }
        } else {
            if (mRegisterItemData != null) {
                mRegisterItemData!!.showHint = false
            }
            view?.setImageResource(data.icon)
            ivTabInsideIconUp?.let { ViewUtil.hide(it) }
            ivTabInsideIconDown?.let { ViewUtil.hide(it) }
        }
    }

    /**
     * A view whose params are not RelativeLayout.LayoutParams gets no margin change.
     */
    private fun changeImageViewSize(imageView: ImageView?, marginTopValue: Float) {
        val params = imageView?.layoutParams as? RelativeLayout.LayoutParams
        params?.apply {
            topMargin = dip2px(marginTopValue).toInt()
        }
        imageView?.layoutParams = params
    }

    private fun showPic(item: TabItem2, delayImg: Boolean = false) {
        val tabIcon = getTabIcon(item)
        tabIcon?.let {
            loadPic(item, it, delayImg)
        }
    }

    /**
     * Returns the small icon when badgeNum is 0, else the big one; showImgViewVisible is called
     * for its visibility side effects too.
     */
    private fun getTabIcon(item: TabItem2): ImageView? {
        return if (showImgViewVisible(item, true)) ivTabIcon else ivTabIconBig
    }

    /**
     * 预加载选中图标，失败时显示默认图标
     */
    private fun loadPic(item: TabItem2, view: ImageView?, delayImg: Boolean = false)
            : Target<Drawable> {
        // Inside icons are hidden before the remote picture replaces them.
        ivTabInsideIconUp?.let { ViewUtil.hide(it) }
        ivTabInsideIconDown?.let { ViewUtil.hide(it) }

        // preload() fetches into Glide's cache without binding a target; the listener puts the
        // drawable into the view itself and returns true so Glide does nothing further.
        return Glide.with(context)
            .load(item.selectedIconUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                // Held weakly so a slow request does not keep a detached view alive.
                val pic = WeakReference(view)

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (delayImg) {
                        // Posted on the tab view rather than the icon, delayed by
                        // DISPLAY_IMG_DELAY.
                        this@TabItemView.postDelayed(Runnable {
                            loadImgBaseSuccess(resource)
                        }, DISPLAY_IMG_DELAY)
                    } else {
                        loadImgBaseSuccess(resource)
                    }
                    return true
                }

                private fun loadImgBaseSuccess(resource: Drawable?) {
                    pic.get()?.setImageDrawable(resource)
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (delayImg) {
                        this@TabItemView.postDelayed(Runnable {
                            loadImgBaseFailed()
                        }, DISPLAY_IMG_DELAY)
                    } else {
                        loadImgBaseFailed()
                    }
                    return true
                }

                private fun loadImgBaseFailed() {
                    // On failure the local resource icon is shown instead of the remote one.
                    pic.get()?.setImageResource(item.icon)
                }
            })
            .preload()
    }

    /**
     * Entry point for binding an item: sets text, colour and size, then fills badge and image
     * unless the item is hidden.
     */
    fun setNewStyleData(data: TabItem2) {
        mRegisterItemData = data
        tvTabText?.let {
            it.text = data.text
            // A sortIndex of 0 uses bgColor as the text colour; any other value is used directly
            // as the colour.
            it.setTextColor(
                if (data.sortIndex == 0) data.bgColor
                else data.sortIndex
            )
            val defaultSize = 10f
            // A textColor of 0 falls back to 10sp; otherwise that value is
            // used directly as the text size.
            it.setTextSize(if (data.textColor != 0) data.textColor.toFloat() else defaultSize)
        }

        // Non-hidden items use the normal icon container; hidden ones swap to tabIconBigContainer2
        // and show only data.icon in iv_tab_icon_big_rover.
        if (!data.hidden) {
            findViewById<RelativeLayout>(R.id.tabIconBigContainer2)?.let {
                ViewUtil.hide(it)
            }
            tabIconContainer?.let { ViewUtil.show(it) }
            badgeView?.setMsgCountColor(msgCountColor)
            fillBadgeViewWithShowType(data, data)
            // Badge is filled before the image; both receive the same item for both parameters.
            fillImgWithShowType(data, data)
        } else {
            tabIconContainer?.let { ViewUtil.hide(it) }
            findViewById<RelativeLayout>(R.id.tabIconBigContainer2)?.let {
                ViewUtil.show((it))
            }
            findViewById<ImageView>(R.id.iv_tab_icon_big_rover)?.let {
                it.setImageResource(data.icon)
            }
        }
    }

    /**
     * Decides whether the badge shows a dot, a bubble or nothing, per showType; an unmatched
     * showType leaves the badge as it was.
     */
    private fun fillBadgeViewWithShowType(item: TabItem2, data: TabItem2) {
        badgeView?.let {
            when (item.showType) {
                ShowTypeEnum.PICTURE.name -> {
                    if (data.showRedDot == true) {
                        // Because && binds tighter than ||, this reads as: flag enabled, or (item
                        // needs showing and is a json animation). In either case the Lottie
                        // content takes the place of the red dot.
                        if (FlagHolder.isEnabled() || isItemNeedShow(item) && "json".equals(
                                item.suffix,
                                true
                            )
                        ) {
                            ViewUtil.hide(it)
                        } else {
                            showDotStyle(data)
                        }
                    } else {
                        ViewUtil.hide(it)
                    }
                }
                ShowTypeEnum.BUBBLE.name -> {
                    // A bubble appears only in the small layout, with normalIconUrl as its text
                    // and style 2; otherwise it falls back to a dot when showRedDot is true and
                    // the flag is off.
                    if (isItemNeedShow(item) && isShowSmallImg(data)) {
                        ViewUtil.show(it)
                        it.setBubbleContent(data.normalIconUrl)
                        it.setShowStyle(2)
                    } else if (data.showRedDot == true && !FlagHolder.isEnabled()) {
                        showDotStyle(data)
                    } else {
                        ViewUtil.hide(it)
                    }
                }
                ShowTypeEnum.RED_POINT.name -> {
                    // An item that needs showing gets a dot regardless of showRedDot or the flag.
                    if (isItemNeedShow(item)) {
                        showDotStyle(data)
                    } else if (data.showRedDot == true && !FlagHolder.isEnabled()) {
                        showDotStyle(data)
                    } else {
                        ViewUtil.hide(it)
                    }
                }
            }
        }
    }

    /**
     * Style 1 with empty content is the plain dot; in the big-icon layout the badge is hidden
     * instead.
     */
    private fun showDotStyle(data: TabItem2) {
        badgeView?.let {
            if (isShowSmallImg(data)) {
                ViewUtil.show(it)
                it.setShowStyle(1)
                it.setBubbleContent("")
            } else {
                ViewUtil.hide(it)
            }

        }
    }

    private fun showLottie(
        view: TabSafeLottieAnimationView,
        data: TabItem2,
        url: String?
    ) {
        // A null URL leaves the view untouched.
        if (url == null) return
        view.visibility = View.VISIBLE
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        // Any running animation is stopped before new content is loaded into the view.
        view.cancelAnimation()

        // The lambda given to loadUrlCache hides both Lottie views and shows the static default
        // image with a 4dp margin.
        view.loadUrlCache(url) {
            showLottieViewVisible(data, null, false)
            showImageView(data, 4f, isUseSelectableUI())
        }
    }

    /**
     * With visible false both icons become invisible and inside icons are hidden; with true,
     * badgeNum 0 shows text and the small icon, otherwise text is made invisible and the big icon
     * shown. Returns whether the small layout applies.
     */
    private fun showImgViewVisible(item: TabItem2, visible: Boolean): Boolean {
        val showSmallImg = isShowSmallImg(item)
        if (!visible) {
            ivTabIcon?.let {
                ViewUtil.invisible(it)
            }
            ivTabIconBig?.let {
                ViewUtil.invisible(it)
            }
            ivTabInsideIconUp?.let { ViewUtil.hide(it) }
            ivTabInsideIconDown?.let { ViewUtil.hide(it) }
        } else {
            if (showSmallImg) {
                tvTabText?.let {
                    ViewUtil.show(it)
                }
                ivTabIcon?.let {
                    ViewUtil.show(it)
                }
                ivTabIconBig?.let {
                    ViewUtil.invisible(it)
                }
            } else {
                tvTabText?.let {
                    ViewUtil.invisible(it)
                }
                ivTabIcon?.let {
                    ViewUtil.invisible(it)
                }
                ivTabIconBig?.let {
                    ViewUtil.show(it)
                }
            }
        }
        return showSmallImg
    }

    /**
     * Mirrors showImgViewVisible for the Lottie views, but uses hide rather than invisible; when a
     * URL is given it starts loading into whichever view is shown.
     */
    private fun showLottieViewVisible(item: TabItem2, url: String?, visible: Boolean): Boolean {
        val showSmallImg = isShowSmallImg(item)
        if (!visible) {
            lottieViewBig?.let {
                ViewUtil.hide(it)
            }
            lottieViewSmall?.let {
                ViewUtil.hide(it)
            }
        } else {
            if (showSmallImg) {
                tvTabText?.let {
                    ViewUtil.show(it)
                }
                lottieViewSmall?.let {
                    ViewUtil.show(it)
                }
                lottieViewBig?.let {
                    ViewUtil.hide(it)
                }
                url?.let { key ->
                    lottieViewSmall?.let { showLottie(it, item, key) }
                }
            } else {
                tvTabText?.let {
                    ViewUtil.hide(it)
                }
                lottieViewSmall?.let {
                    ViewUtil.hide(it)
                }
                lottieViewBig?.let {
                    ViewUtil.show(it)
                }
                url?.let { key ->
                    lottieViewBig?.let { showLottie(it, item, key) }
                }
            }
        }
        return showSmallImg
    }

    /**
     * Only a non-null badgeNum equal to 0 selects the small layout; null or any other number
     * selects the big one.
     */
    private fun isShowSmallImg(item: TabItem2): Boolean {
        return item.badgeNum != null && item.badgeNum == 0
    }

    /**
     * Slides the two inside icons vertically by 44dp so one replaces the other; runs only when
     * showHint is exactly true.
     */
    fun showInsideImageAnimation(scrollUp: Boolean) {
        if (mRegisterItemData == null || mRegisterItemData!!.showHint == null || mRegisterItemData!!.showHint != true) {
            return
        }

        if (ivTabInsideIconUp != null && ivTabInsideIconUp!!.context != null) {

            try {
                // Base offset is taken from the big icon; without it there is nothing to animate.
                val imageRelativeY = ivTabIconBig?.translationY ?: return
                val imageClearDivideUp = DensityUtils.dp2px(context, 44f)

                // Example at density 2.0 with base 0 and distance 88 px: scrolling up, upper goes
                // 0 to -88 and lower 88 to 0; scrolling down, upper goes -88 to 0 and lower 0 to
                // 88.
                var startY = if (scrollUp) imageRelativeY else imageRelativeY - imageClearDivideUp
                var endY = if (scrollUp) imageRelativeY + imageClearDivideUp else imageRelativeY

                val animator =
                    ValueAnimator.ofFloat(0f, imageClearDivideUp.toFloat())
                animator.duration = TAB_ANIM_DURATION
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        if (animation != null) {
                            // The lower icon is shown when the animation starts so it is visible
                            // while sliding in.
                            ivTabInsideIconDown?.let {
                                ViewUtil.show(it)
                            }
                        }
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (animation != null) {
                            // The final positions are written again here so the icons end exactly
                            // at the target offsets.
                            isInsideScrollUp = true
                            if (scrollUp) {
                                ivTabInsideIconUp?.translationY = imageRelativeY - imageClearDivideUp
                                ivTabInsideIconDown?.translationY = imageRelativeY
                            } else {
                                ivTabInsideIconUp?.translationY = imageRelativeY
                                ivTabInsideIconDown?.translationY = imageRelativeY + imageClearDivideUp
                            }
                        }
                    }

                })
                animator.addUpdateListener {
                    if(it!=null) {
                        if(scrollUp) {
                            ivTabInsideIconUp?.translationY = startY - (it.animatedValue as Float)
                            ivTabInsideIconDown?.translationY = endY - (it.animatedValue as Float)
                        }
                        else {
                            ivTabInsideIconUp?.translationY = startY + (it.animatedValue as Float)
                            ivTabInsideIconDown?.translationY = endY + (it.animatedValue as Float)
                        }
                    }
                }
                animator.start()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * 根據 TabItem type 設置當前 tab
     */
    fun displayEventType() {
        // Clipping is turned off so the 46dp icon, pulled up by a negative 4dp margin, can draw
        // outside the 50dp row.
        setClipChildren(false)
        setClipToPadding(false)

        handleView(ivTabIcon, eventImgSize, eventMarginSize)

        // Stores the margin just applied, or 0 if the params are not margin params, for
        // displayMediaType to read.
        lastEventTopMargin = ivTabIcon?.layoutParams.let {
            (it as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        }
    }

    /**
     * Restores clipping and the 30dp icon; the 4dp margin is used only after an event display has
     * recorded a nonzero margin.
     */
    fun displayMediaType() {
        setClipChildren(true)
        setClipToPadding(true)
        if (lastEventTopMargin != 0) {
            handleView(ivTabIcon, defaultImgSize, adaptDefaultMarginSize)
        } else {
            handleView(ivTabIcon, defaultImgSize, 0)
        }
    }

    /**
     * Sets width, height and top margin in pixels; a null view returns without change.
     */
    private fun handleView(view: View?, pixels: Int, topMargin: Int) {
        view?: return
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        params?.width = pixels
        params?.height = pixels
        params?.topMargin = topMargin
        view.layoutParams = params
    }

    private fun isUseSelectableUI(): Boolean {
        return true
    }

}
