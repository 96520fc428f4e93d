/*
 * Builds an itinerary card as a ConstraintLayout whose fixed rows (title, subTitle, detailL,
 * detailR, arrow, icons, tag and option rows) come from an inflated layout and whose content
 * arrives through refresh with an HMUIItineraryCardViewState. refresh stores the state, shows or
 * hides each row from it, and finally hands the state to addChildLayout, which fills a lazily
 * created vertical LinearLayout below detailL with the state's child views.
 * refreshRecommendOrderInfo and removeRecommendView animate a single recommended card into and out
 * of that same child layout, sharing mChildLayout and rewriting the stored state as they go. The
 * fluent style setters change fonts, sizes and colours of views already on screen and return the
 * card for chaining.
 */
package com.cytavel.vehicle.ui.widget

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.DensityUtils

class HMUIItineraryCardView : ConstraintLayout {
    /**
     * Last state passed to refresh or rewritten by the recommend-card methods; null until the
     * first refresh, and compared with data-class equality so an equal state skips the whole
     * refresh.
     */
    private var state: HMUIItineraryCardViewState? = null
    /**
     * Holds child views below detailL and is created lazily by whichever of addChildLayout or
     * refreshRecommendOrderInfo runs first; the two create it with different divider and margin
     * settings, and the first creator's settings stay for the card's lifetime.
     */
    internal var mChildLayout: LinearLayout? = null

    /**
     * All three constructors run the same setup: inflate the card layout into this view with
     * attachToRoot true, let children draw into the padding, apply DensityUtils.dp2px(16) padding
     * on every side and set the rounded background.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.hmui_ltinerary_card_layout, this, true)
        // Lets children, such as a recommend card shifted by translationY, draw into the padding
        // area instead of being cut at its edge.
        clipToPadding = false
        val padding = DensityUtils.dp2px(16)
        setPadding(padding, padding, padding, padding)
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    /**
     * Repeats the first constructor's setup line for line, so cards built in code and from XML
     * start the same.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.hmui_ltinerary_card_layout, this, true)
        clipToPadding = false
        val padding = DensityUtils.dp2px(16)
        setPadding(padding, padding, padding, padding)
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    /**
     * Same setup again, for the three-argument inflation path.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.hmui_ltinerary_card_layout, this, true)
        clipToPadding = false
        val padding = DensityUtils.dp2px(16)
        setPadding(padding, padding, padding, padding)
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    /**
     * Syncs mChildLayout with state.childViews: with any children it reuses or creates the layout,
     * attaches it under detailL once and appends each child that has no parent; with none it hides
     * and empties the layout. Called only from the end of refresh.
     */
    private fun addChildLayout(state: HMUIItineraryCardViewState) {
        if (state.childViews.isNotEmpty()) {
            (if (this.mChildLayout == null) null else {
                val mLayout = this.mChildLayout!!
                mLayout.removeAllViews()
                mLayout.visibility = View.VISIBLE
                mLayout
            } ?: LinearLayout(this@HMUIItineraryCardView.context).apply {
                this.orientation = LinearLayout.VERTICAL
                // A layout created here draws a divider before the first child as well as between
                // children, which gives a gap between detailL and the first child.
                this.showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE
                this.dividerDrawable = this.resources.getDrawable(R.drawable.hmui_divider_10dp, null)
            }).also { this.mChildLayout = it }.let { mLayout ->
                if (mLayout.parent == null) {
                    addView(mLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
                        it.topToBottom = R.id.detailL
                        // 0 is ConstraintLayout's parent id, so this pins the layout's left edge
                        // to the card.
                        it.leftToLeft = 0
                    })
                }
                state.childViews.forEach { view ->
                    if (view.parent == null) {
                        // A LayoutTransition is installed only when a similarity card is added
                        // while none is set; every other case, including a similarity card added
                        // while one is already set, clears it, so ordinary children appear without
                        // animation.
                        if (view is HMUIItinerarySimilarityCardView && this.mChildLayout?.layoutTransition == null) {
                            this.mChildLayout?.layoutTransition = LayoutTransition()
                        } else {
                            this.mChildLayout?.layoutTransition = null
                        }
                        // Keeps the child's own layout params when it has them, else uses full
                        // width and wrap height.
                        this.mChildLayout?.addView(view, view.layoutParams ?: LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                    }
                }
            }
        } else {
            // An empty list hides and empties the layout but keeps it in mChildLayout for reuse.
            this.mChildLayout?.visibility = View.GONE
            this.mChildLayout?.removeAllViews()
        }
    }

    /**
     * Animates a single similarity card into mChildLayout: if other children remain it first runs
     * removeRecommendView and chains the insert as that method's finish callback, otherwise it
     * inserts at once. The view is removed from mChildLayout first, so passing the card already
     * shown replays its insert animation.
     */
    fun refreshRecommendOrderInfo(
        view: HMUIItinerarySimilarityCardView
    ) {
        (if (this.mChildLayout == null) null else {
            val mLayout = this.mChildLayout!!
            mLayout.removeView(view)
            mLayout
        } ?: LinearLayout(this.context).apply {
            this.orientation = LinearLayout.VERTICAL
            // A layout created here has dividers only between children and a 10 dp style top
            // margin instead of a leading divider.
            this.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            this.dividerDrawable = this.resources.getDrawable(R.drawable.hmui_divider_10dp, null)
        }).also { this.mChildLayout = it }.let { mLayout ->
            if (mLayout.parent == null) {
                addView(mLayout, LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT).apply {
                    topToBottom = R.id.detailL
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    setMargins(0, DensityUtils.dp2px(10), 0 ,0 )
                })
            }
            // A view still attached to some other parent is ignored and nothing animates.
            if(view.parent == null){
                // The insert is wrapped in a Runnable so it can run either immediately or after
                // removeRecommendView's collapse finishes.
                val runnable = Runnable {
                    // Records this card as the only child view; mainRightViews and mainOptionViews
                    // are not carried over and reset to empty. Since this.state now differs from
                    // the caller's last state, a later refresh with that state is not skipped. A
                    // null state stays null.
                    this.state = this@HMUIItineraryCardView.state?.let { state ->
                        HMUIItineraryCardViewState(
                            title = state.title,
                            subTitle = state.subTitle,
                            detailL = state.detailL,
                            detailR = state.detailR,
                            itemClickListener = state.itemClickListener,
                            rightIconClickListener = state.rightIconClickListener,
                            childViews = listOf(view),
                            mainRightTags = state.mainRightTags,
                            mainLeftTags = state.mainLeftTags,
                        )
                    }
                    // Measured with UNSPECIFIED specs, so measuredHeight is the card's natural
                    // height with no width limit from the parent; it is the target of the expand.
                    view.measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED
                    )
                    val mLayout = this.mChildLayout!!
                    mLayout.visibility = View.VISIBLE
                    // 向下扩充
                    val valueAnimator = ValueAnimator.ofInt(
                        0,
                        view.measuredHeight
                    )
                    valueAnimator.duration = 300
                    // Each frame writes the animated height and then reassigns the same params,
                    // because setLayoutParams requests a new layout while a bare field change does
                    // not. Example: measuredHeight 120 over 300 ms with the default
                    // accelerate-decelerate curve gives 60 at 150 ms.
                    valueAnimator.addUpdateListener {
                        (it.animatedValue as? Int)?.also {
                            this.mChildLayout!!.layoutParams.height = it
                            this.mChildLayout!!.layoutParams =
                                this.mChildLayout!!.layoutParams
                        }
                    }
                    valueAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        // After the expand, height returns to WRAP_CONTENT and the card is added,
                        // then slid from DensityUtils.dp2px(20) pixels above its slot down to 0
                        // and faded in, both over 300 ms at the same time.
                        override fun onAnimationEnd(animation: Animator) {
                            this@HMUIItineraryCardView.mChildLayout?.layoutParams?.also { it.height = LayoutParams.WRAP_CONTENT }
                            if (view.parent == null) {
                                this@HMUIItineraryCardView.mChildLayout?.addView(view,  LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ))
                                // 嵌入推荐位卡片下移归位
                                ObjectAnimator.ofFloat(
                                    view,
                                    "translationY",
                                    -1f * DensityUtils.dp2px(20),
                                    0f
                                ).also {
                                    it.duration = 300
                                }.start()
                                ObjectAnimator.ofFloat(
                                    view,
                                    "transitionAlpha",
                                    0f, 1f
                                ).also {
                                    it.duration = 300
                                }.start()
                            }
                        }

                        // Cancel skips the slide and fade but still restores wrap height and adds
                        // the card, so the layout is not left at a partial height with no content.
                        override fun onAnimationCancel(animation: Animator) {
                            this@HMUIItineraryCardView.mChildLayout?.layoutParams?.also { it.height = LayoutParams.WRAP_CONTENT }
                            if (view.parent == null) {
                                this@HMUIItineraryCardView.mChildLayout?.addView(view, LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ))
                            }
                        }

                        override fun onAnimationStart(animation: Animator) {}
                    })
                    valueAnimator.start()
                }
                // Other children still present are animated out first, and the insert runs from
                // the removal's finish callback; an empty layout gets the insert at once.
                if(mLayout.childCount != 0){
                    removeRecommendView(runnable)
                }else{
                    runnable.run()
                }



            }
        }
    }

    /**
     * Animates the first child of mChildLayout out (slide up DensityUtils.dp2px(20) pixels and
     * fade, 300 ms each), then collapses the layout from its current height to 0 over 300 ms, then
     * empties and hides it and calls finishRunnable. Nothing runs when the layout exists but is
     * empty; when the layout is null only the state is cleared. In neither case is finishRunnable
     * called.
     */
    fun removeRecommendView(finishRunnable: Runnable? = null) {
        if (this.mChildLayout == null || this.mChildLayout!!.childCount != 0) {
            // Clears childViews in the stored state; as in refreshRecommendOrderInfo,
            // mainRightViews and mainOptionViews reset to empty.
            this.state = this.state?.let { state ->
                HMUIItineraryCardViewState(
                    title = state.title,
                    subTitle = state.subTitle,
                    detailL = state.detailL,
                    detailR = state.detailR,
                    itemClickListener = state.itemClickListener,
                    rightIconClickListener = state.rightIconClickListener,
                    childViews = listOf(),
                    mainRightTags = state.mainRightTags,
                    mainLeftTags = state.mainLeftTags,
                )
            }
            // The layout is made visible so the fade is seen even if it was hidden; only child 0
            // is animated, though all children are removed at the end.
            val view = this.mChildLayout?.also { it.visibility = View.VISIBLE }?.getChildAt(0)
            view?.let{
                ObjectAnimator.ofFloat(
                    it,
                    "translationY",
                    0f,
                    -1f * DensityUtils.dp2px(20)
                ).also {
                    it.duration = 300
                }.start()

                // 淡出推荐位卡片
                ObjectAnimator.ofFloat(
                    it,
                    "transitionAlpha",
                    1f,
                    0f
                ).also{
                    it.duration = 300
                    it.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            // The collapse starts from the layout's current pixel height, e.g. 130
                            // down to 0, and rewrites the params each frame as the expand does.
                            val valueAnimator = ValueAnimator.ofInt(this@HMUIItineraryCardView.mChildLayout!!.height, 0)
                            valueAnimator.duration = 300
                            valueAnimator.addUpdateListener {
                                (it.animatedValue as? Int)?.also {
                                    this@HMUIItineraryCardView.mChildLayout!!.layoutParams.height = it
                                    this@HMUIItineraryCardView.mChildLayout!!.layoutParams = this@HMUIItineraryCardView.mChildLayout!!.layoutParams
                                }
                            }
                            valueAnimator.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator) {}

                                // End delegates to the cancel handler so both routes share one
                                // cleanup; resetting height to WRAP_CONTENT lets a later expand or
                                // addChildLayout start from normal sizing.
                                override fun onAnimationEnd(animation: Animator) {
                                    onAnimationCancel(animation)
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                    this@HMUIItineraryCardView.mChildLayout!!.also {
                                        it.removeAllViews()
                                        it.visibility = View.GONE
                                        it.layoutParams.height = LayoutParams.WRAP_CONTENT
                                        finishRunnable?.run()
                                    }
                                }

                                override fun onAnimationStart(animation: Animator) {}
                            })
                            valueAnimator.start()
                        }

                        // If the fade is cancelled, the collapse is skipped and the same cleanup
                        // runs at once.
                        override fun onAnimationCancel(animation: Animator) {
                            this@HMUIItineraryCardView.mChildLayout!!.also {
                                it.removeAllViews()
                                it.visibility = View.GONE
                                it.layoutParams.height = LayoutParams.WRAP_CONTENT
                                finishRunnable?.run()
                            }
                        }

                        override fun onAnimationStart(animation: Animator) {}
                    })
                }.start()


            }
        }
    }

    /**
     * Applies a state only when it differs by data-class equality from the stored one;
     * mainRightViews and mainOptionViews live outside the constructor, so a state differing only
     * in those lists counts as equal and is skipped. Rows are shown or hidden first, then texts,
     * listeners, tag rows, the left icon, option views and finally the child layout.
     */
    fun refresh(state: HMUIItineraryCardViewState) {
        if (this.state != state) {
            this.state = state
            // Each text row is GONE when its text is empty and VISIBLE otherwise.
            this.textVisibility(this.findViewById(R.id.title), this.state?.title)
            this.textVisibility(this.findViewById(R.id.subTitle), this.state?.subTitle)
            this.textVisibility(this.findViewById(R.id.detailL), this.state?.detailL)
            this.textVisibility(this.findViewById(R.id.detailR), this.state?.detailR)
            // The divider between detailL and detailR shows only when both are visible; an empty
            // detailR, for example, hides it.
            this.findViewById<ImageView>(R.id.dividingLine)?.also {
                it.visibility = if (this.findViewById<TextView>(R.id.detailL)?.visibility == View.VISIBLE && this.findViewById<TextView>(R.id.detailR)?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }
            this.findViewById<TextView>(R.id.title)?.also { this.state?.title?.let(it::setText) }
            this.findViewById<TextView>(R.id.subTitle)?.also { this.state?.subTitle?.let(it::setText) }
            this.findViewById<TextView>(R.id.detailL)?.also { this.state?.detailL?.let(it::setText) }
            this.findViewById<TextView>(R.id.detailR)?.also { this.state?.detailR?.let(it::setText) }
            // A null listener clears the card's click listener, and the arrow is shown only when a
            // listener is present.
            this.setOnClickListener(this.state?.itemClickListener)
            this.findViewById<ImageView>(R.id.arrow)?.also { view ->
                view.visibility = if (this.state?.itemClickListener == null) View.GONE else {
                    View.VISIBLE
                }
            }
            this.findViewById<ImageView>(R.id.rightIcon)?.also { view ->
                view.setOnClickListener(this.state?.rightIconClickListener)
            }
            // The title's trailing dot is cleared here and set back only for an empty, non-null
            // mainRightTags list.
            this.findViewById<TextView>(R.id.title)?.also { view ->
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            this.findViewById<LinearLayout>(R.id.tipsLayout)?.also { view -> view.visibility = View.GONE }
            // mainRightTags has three cases: null leaves tipsLayout hidden with no dot, an empty
            // list shows a dot at the title's end, and a non-empty list shows one chip per tag.
            this.state?.mainRightTags?.also { mainRightTags ->
                if (mainRightTags.isEmpty()) {
                    this.findViewById<TextView>(R.id.title)?.also { view ->
                        view.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.hmui_shape_ff4733_point_6dp,
                            0
                        )
                    }
                } else {
                    // The row's tag caches the last rendered list, and List equality is by
                    // content, so passing ["A", "B"] again just reshows the existing chips instead
                    // of rebuilding them.
                    if (this.findViewById<LinearLayout>(R.id.tipsLayout)?.tag != mainRightTags) {
                        this.findViewById<LinearLayout>(R.id.tipsLayout)?.also { linearLayout ->
                            linearLayout.removeAllViews()
                            // findViewById on a view checks that view's own id first, so this sets
                            // the tag on linearLayout itself.
                            linearLayout.findViewById<LinearLayout>(R.id.tipsLayout)?.tag = mainRightTags
                            linearLayout.visibility = View.VISIBLE
                            mainRightTags.forEach {
                                // New chips always get these defaults (11 sp, red text, padding,
                                // rounded background), so the mainRightTag setters must be called
                                // again after each rebuild.
                                linearLayout.addView(TextView(linearLayout.context).apply {
                                    this.text = it
                                    this.textSize = 11f
                                    this.setTextColor(Color.parseColor("#FFFF4733"))
                                    this.setPadding(
                                        DensityUtils.dp2px(4),
                                        DensityUtils.dp2px(1),
                                        DensityUtils.dp2px(4),
                                        DensityUtils.dp2px(1)
                                    )
                                    this.background = this.resources.getDrawable(
                                        R.drawable.hmui_shape_fff0f0_radius_4,
                                        null
                                    )
                                }, LinearLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT
                                ))
                            }
                        }
                    } else {
                        this.findViewById<LinearLayout>(R.id.tipsLayout)?.also { linearLayout -> linearLayout.visibility = View.VISIBLE }
                    }
                }
            }

            // tipsLayoutV2 holds caller-supplied views from mainRightViews, cached by tag the same
            // way as the text chips.
            this.findViewById<LinearLayout>(R.id.tipsLayoutV2)?.also { view ->
                view.visibility = View.GONE
            }
            this.state?.apply {
                if (mainRightViews.isNullOrEmpty()) {
                    this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.tipsLayoutV2)?.also { view ->
                        view.visibility = View.GONE
                    }
                } else {
                    // On a change the row is emptied before the new views are added; each view
                    // must not already have another parent, or addView throws.
                    if (this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.tipsLayoutV2)?.tag != mainRightViews) {
                        this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.tipsLayoutV2)?.also { linearLayout ->
                            linearLayout.removeAllViews()
                            linearLayout.tag = mainRightViews
                            linearLayout.visibility = View.VISIBLE
                            mainRightViews.forEach {
                                linearLayout.addView(it)
                            }
                        }
                    } else{
                        this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.tipsLayoutV2)
                            ?.also { linearLayout -> linearLayout.visibility = View.VISIBLE }
                    }
                }
            }

            // Only the first drawable of mainLeftTags is shown; a null or empty list hides the
            // icon.
            if (this.state?.mainLeftTags != null && !this.state!!.mainLeftTags!!.isEmpty()
            ) {
                this.findViewById<ImageView>(R.id.leftTitleIcon)?.also { view ->
                    view.visibility = View.VISIBLE
                }?.also { view ->
                    view.setImageDrawable(
                        this.state!!.mainLeftTags?.get(
                            0
                        )
                    )
                }
            } else {
                this.findViewById<ImageView>(R.id.leftTitleIcon)?.also { view -> view.visibility = View.GONE }
            }
            // optionLayout follows the same hide, compare-tag and rebuild steps as tipsLayoutV2,
            // using mainOptionViews.
            this.findViewById<LinearLayout>(R.id.optionLayout)?.also { view -> view.visibility = View.GONE }
            this.state?.apply {
                if (mainOptionViews.isNullOrEmpty()) {
                    this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.optionLayout)?.also { view ->
                        view.visibility = View.GONE
                    }
                } else{
                    if (this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.optionLayout)?.tag != mainOptionViews) {
                        this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.optionLayout)?.also { linearLayout ->
                            linearLayout.removeAllViews()
                            linearLayout.tag = mainOptionViews
                            linearLayout.visibility = View.VISIBLE
                            mainOptionViews.forEach {
                                linearLayout.addView(it)
                            }
                        }
                    }else{
                        this@HMUIItineraryCardView.findViewById<LinearLayout>(R.id.optionLayout)
                            ?.also { linearLayout -> linearLayout.visibility = View.VISIBLE }
                    }
                }
            }

            // Runs last, with the newly stored state, so child views are synced after the rows
            // above them are set.
            this@HMUIItineraryCardView.addChildLayout(this@HMUIItineraryCardView.state!!)
        }
    }

    /**
     * This and the setters below act on views as they are at the time of the call and return the
     * card for chaining.
     */
    fun mainTitleArrowImage(arrowD: Drawable): HMUIItineraryCardView {
        this.findViewById<ImageView>(R.id.arrow)?.also { view -> view.setImageDrawable(arrowD) }
        return this
    }

    fun rightIconSrc(src: Drawable): HMUIItineraryCardView {
        this.findViewById<ImageView>(R.id.rightIcon)?.also { view ->
            view.setImageDrawable(src)
        }
        return this
    }

    fun rightIconVisibility(visibility: Int): HMUIItineraryCardView {
        this.findViewById<ImageView>(R.id.rightIcon)?.also { view ->
            view.visibility = visibility
        }
        return this
    }

    /**
     * The destination setters style detailR, the departure setters detailL and the time setters
     * subTitle.
     */
    fun destinationFont(typeface: Typeface): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.detailR)?.also { view ->
            view.typeface = typeface
        }
        return this
    }

    fun destinationFontSize(size: Float): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.detailR)?.also { view ->
            view.textSize = size
        }
        return this
    }

    fun destinationFontColor(color: Int): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.detailR)?.also { view ->
            view.setTextColor(color)
        }
        return this
    }

    fun departureFont(typeface: Typeface): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.detailL)?.also { view ->
            view.typeface = typeface
        }
        return this
    }

    fun departureFontSize(size: Float): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.detailL)?.also { view ->
            view.textSize = size
        }
        return this
    }

    fun departureFontColor(color: Int): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.detailL)?.also { view ->
            view.setTextColor(color)
        }
        return this
    }

    fun timeFont(typeface: Typeface): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.subTitle)?.also { view ->
            view.typeface = typeface
        }
        return this
    }

    fun timeFontSize(size: Float): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.subTitle)?.also { view ->
            view.textSize = size
        }
        return this
    }

    fun timeFontColor(color: Int): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.subTitle)?.also { view ->
            view.setTextColor(color)
        }
        return this
    }

    fun mainTittleFont(typeface: Typeface): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.title)?.also { view ->
            view.typeface = typeface
        }
        return this
    }

    fun mainTittleFontSize(size: Float): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.title)?.also { view ->
            view.textSize = size
        }
        return this
    }

    fun mainTittleFontColor(color: Int): HMUIItineraryCardView {
        this.findViewById<TextView>(R.id.title)?.also { view ->
            view.setTextColor(color)
        }
        return this
    }

    /**
     * Tag setters restyle only the TextView chips already in tipsLayout; chips built by a later
     * refresh get the defaults again.
     */
    fun mainRightTagFont(typeface: Typeface): HMUIItineraryCardView {
        this.findViewById<LinearLayout>(R.id.tipsLayout)?.also { view ->
            view.children.forEach {
                if (it is TextView) {
                    it.typeface = typeface
                }
            }
        }
        return this
    }

    fun mainRightTagBackground(drawable: Drawable): HMUIItineraryCardView {
        this.findViewById<LinearLayout>(R.id.tipsLayout)?.also { view ->
            view.children.forEach {
                if (it is TextView) {
                    it.background = drawable
                }
            }
        }
        return this
    }

    fun mainRightTagFontSize(size: Float): HMUIItineraryCardView {
        this.findViewById<LinearLayout>(R.id.tipsLayout)?.also { view ->
            view.children.forEach {
                if (it is TextView) {
                    it.textSize = size
                }
            }
        }
        return this
    }

    fun mainRightTagFontColor(color: Int): HMUIItineraryCardView {
        this.findViewById<LinearLayout>(R.id.tipsLayout)?.also { view ->
            view.children.forEach {
                if (it is TextView) {
                    it.setTextColor(color)
                }
            }
        }
        return this
    }

    /**
     * Empty or null content gives GONE, anything else VISIBLE; a null view is ignored.
     */
    private fun textVisibility(view: TextView?, content: CharSequence?) {
        view?.apply { visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE }
    }

    /**
     * Snapshot of everything refresh shows; title through detailR are required and non-null, so
     * their setText calls always run.
     */
    data class HMUIItineraryCardViewState(
        val title: CharSequence,
        val subTitle: CharSequence,
        val detailL: CharSequence,
        val detailR: CharSequence,
        val itemClickListener: OnClickListener? = null,
        val rightIconClickListener: OnClickListener? = null,
        val childViews: List<View> = listOf(),
        val mainRightTags: List<CharSequence>? = null,
        val mainLeftTags: List<Drawable>? = null
    ) {
        /**
         * Declared in the body, these lists are left out of equals, hashCode and copy, and must be
         * assigned after construction.
         */
        var mainRightViews: List<View> = listOf()
        var mainOptionViews: List<View> = listOf()
    }

    /**
     * After the normal measure, caps detailL's maxWidth at half of flagSpace's width minus
     * dividingLine's width; e.g. 300 px and 2 px give (300 - 2) / 2 = 149 px. It runs after
     * super.onMeasure so both measured widths are current, and only when both views exist.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (findViewById<Space>(R.id.flagSpace) != null && findViewById<ImageView>(R.id.dividingLine) != null) {
            findViewById<TextView>(R.id.detailL).maxWidth = (findViewById<Space>(R.id.flagSpace).measuredWidth - findViewById<ImageView>(R.id.dividingLine).measuredWidth) / 2
        }
    }

}
