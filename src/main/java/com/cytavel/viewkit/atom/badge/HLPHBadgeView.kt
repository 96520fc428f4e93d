/*
 * Badge view inflated with a dot view and a text view, where badgeType decides which one shows.
 * The constructors run the property initializers and then initView, which sends the XML attributes
 * through the same setters that code uses. The text and count setters only act for their own type,
 * so the type must be set first. showBadge plays a scale-and-fade entrance when the view is
 * attached.
 */
package com.cytavel.viewkit.atom.badge

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.viewkit.util.DimensionUtils
import com.cytavel.viewkit.util.ViewVisibilityUtils

class HLPHBadgeView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private lateinit var mBadgeTextView: TextView
    private lateinit var mPointView: View

    /**
     * The setter touches the lateinit views, so it only works after initView; the initializer
     * writes the field without calling it. Any type except POINT shows the text view.
     */
    @BadgeType
    var badgeType: Int = 0
        set(@BadgeType value) {
            field =value
            if(value == BadgeType.BADGE_TYPE_POINT) {
                mBadgeTextView.visibility =GONE
                mPointView.visibility =VISIBLE
            }
            else {
                mBadgeTextView.visibility =VISIBLE
                mPointView.visibility =GONE
            }
        }

    /**
     * 背景色
     */
    var badgeBackgroundColor: Int = 0
        set(value) {
            // Only GradientDrawable backgrounds are recolored; the as? cast skips any other kind.
            field =value
            (mPointView.background as? GradientDrawable)?.setColor(value)
            (mBadgeTextView.background as? GradientDrawable)?.setColor(value)
            invalidate()
        }

    /**
     * 文字颜色
     */
    var badgeTextColor: Int = 0
        set(value) {
            field =value
            mBadgeTextView.setTextColor(value)
        }

    /**
     * 边线色，为null不设置边线
     */
    var borderColor: Int? =null
        set(value) {
            // A non-null color draws a 1 dp stroke on both backgrounds; null sets the width to 0,
            // which removes the stroke.
            field =value
            if(value != null) {
                (mPointView.background as? GradientDrawable)?.setStroke(DimensionUtils.dpToPx(1), value)
                (mBadgeTextView.background as? GradientDrawable)?.setStroke(DimensionUtils.dpToPx(1), value)
            } else {
                (mPointView.background as? GradientDrawable)?.setStroke(0,0)
                (mBadgeTextView.background as? GradientDrawable)?.setStroke(0,0)
            }
            invalidate()
        }

    /**
     * badgeCount keeps the last accepted count so that setMaxCount can redraw it with the new cap.
     */
    private var maxCount = 99
    private var badgeCount = 0
    private var showAnimator: Animator? =null
    /**
     * The second control point's y is above 1, so the curve overshoots and the badge briefly
     * scales past full size before settling.
     */
    private val mShowAnimatorInterpolator: Interpolator by lazy {
        PathInterpolator(0.12f, 0.4f, 0.29f, 1.46f)
    }

    private fun initView(
        context: Context,
        attrs: AttributeSet?
    ) {
        inflate(context, R.layout.hlph_view_badge, this)
        mBadgeTextView =findViewById(R.id.tvBadgeText)
        mPointView =findViewById(R.id.vBadgePoint)
        // mutate gives each badge its own drawable state, so recoloring one badge leaves others
        // that share the drawable unchanged.
        mPointView.background?.mutate()
        mBadgeTextView.background?.mutate()
        // Without XML attributes the badge becomes a dot, and the color setters never run.
        if(attrs == null) {
            badgeType = BadgeType.BADGE_TYPE_POINT
            return
        }
        // 下标为 HLPHBadgeView styleable 中属性的位置
        val typeArray =context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HLPHBadgeView)
        // The type is set first so the text and count calls below pass their type guards.
        badgeType =typeArray.getInt(5, BadgeType.BADGE_TYPE_POINT)
        badgeBackgroundColor =typeArray.getColor(0, ContextCompat.getColor(context, R.color.hlph_badge_background_color))
        badgeTextColor =typeArray.getColor(4, ContextCompat.getColor(context, R.color.hlph_badge_text_color))
        if(typeArray.hasValue(1)) {
            borderColor = typeArray.getColor(1, 0)
        }
        maxCount =typeArray.getInt(2, maxCount)
        when(badgeType) {
            BadgeType.BADGE_TYPE_TEXT -> setBadgeText(typeArray.getString(3)?:"")
            // The count is read from a string attribute, and non-numeric or missing text gives 0.
            BadgeType.BADGE_TYPE_NUMBER -> setBadgeCount(typeArray.getString(3)?.toIntOrNull()?:0)
        }
        typeArray.recycle()
    }

    fun setBadgeText(text: CharSequence) {
        if(badgeType != BadgeType.BADGE_TYPE_TEXT) return
        mBadgeTextView.text =text
    }

    /**
     * Ignored, without storing the count, unless the type is NUMBER. With maxCount 99, a count of
     * 120 shows "99+".
     */
    fun setBadgeCount(count: Int) {
        if(badgeType != BadgeType.BADGE_TYPE_NUMBER) return
        this.badgeCount =count
        mBadgeTextView.text =if(count > maxCount) "${maxCount}+" else count.toString()
    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount =maxCount
        setBadgeCount(badgeCount)
    }

    fun showBadge() {
        // The animation runs only on a change from not visible, and only when the view is attached
        // to a window.
        if(visibility != VISIBLE) {
            ViewVisibilityUtils.show(this)
            if(isAttachedToWindow) {
                playShowAnimation()
            }
        }
    }

    fun playShowAnimation() {
        // Cancelling the previous animator stops two animators from writing scale and alpha at
        // once. The new one is stored for the next cancel.
        showAnimator?.cancel()
        val showAnimator =ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = mShowAnimatorInterpolator
            addUpdateListener {
                applyScaleAlpha(this@HLPHBadgeView, it)
            }
        }
        showAnimator.start()
        this.showAnimator =showAnimator
    }

    private fun applyScaleAlpha(badgeView: HLPHBadgeView, animator: ValueAnimator) {
        val value =animator.animatedValue as Float
        badgeView.scaleX =value
        badgeView.scaleY =value
        badgeView.alpha =value
    }

    fun hideBadge() {
        ViewVisibilityUtils.hide(this)
    }

    /**
     * IntDef lets lint limit badgeType values to these three constants.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(BadgeType.BADGE_TYPE_POINT, BadgeType.BADGE_TYPE_TEXT, BadgeType.BADGE_TYPE_NUMBER)
    annotation class BadgeType {
        companion object {
            const val BADGE_TYPE_POINT =1
            const val BADGE_TYPE_TEXT =2
            const val BADGE_TYPE_NUMBER =3
        }
    }

}
