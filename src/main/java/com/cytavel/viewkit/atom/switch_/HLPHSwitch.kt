/*
 * A two-state toggle view that slides a handle view across its width and fades in a coloured
 * foreground when on. A click goes through the private click listener: with no interceptor the
 * state flips at once; with one, a coroutine asks the interceptor and flips only if it agrees.
 * setSwitchOn changes state from code and reports it as not user-triggered, while clicks report it
 * as user-triggered. The handle position depends on the measured width, so the first placement
 * waits for layout. A looping rotation on the loading icon follows isLoadingShowing and pauses
 * while the view is detached from its window.
 */
package com.cytavel.viewkit.atom.switch_

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import com.hello.rover.R
import com.cytavel.viewkit.util.getViewScope
import com.cytavel.viewkit.util.toPx
import kotlinx.coroutines.launch

class HLPHSwitch : FrameLayout {

    private lateinit var mFlHandle: View
    private lateinit var mIvLoading: ImageView

    private lateinit var mVForeground: View

    var isSwitchOn: Boolean = false
        private set

    @ColorInt
    private var mBackgroundOnColor = 0xFF00CCA3.toInt()

    /**
     * 设置开关背景颜色
     */
    var backgroundOnColor: Int
        get() = mBackgroundOnColor
        set(@ColorInt value) {
            // Snaps handle and foreground to the current state with no animation, cancelling any
            // running animation, before the new colour is stored and painted.
            refreshState()
            mBackgroundOnColor = value
            updateForegroundColor()
        }

    /**
     * Built lazily on first use, which needs mIvLoading to be set by initView first; the null
     * interpolator gives a steady linear spin, one full turn per second, repeated without end.
     */
    private val mLoadingRotationAnimtor: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(mIvLoading, "rotation", 0f, 360f).apply {
            interpolator = null
            duration = SWITCH_LOADING_ANIMATION_DURATION
            repeatCount = ValueAnimator.INFINITE
        }
    }

    /**
     * switch loading状态
     */
    var isLoadingShowing: Boolean = false
        set(loadingShow) {
            field = loadingShow
            // INVISIBLE rather than GONE keeps the icon's layout space, so nothing shifts when
            // loading toggles.
            mIvLoading.visibility = if (loadingShow) View.VISIBLE else View.INVISIBLE

            if (loadingShow) {
                mLoadingRotationAnimtor.start()
            } else {
                mLoadingRotationAnimtor.cancel()
            }
        }

    private var onSwitchChangeListener: OnSwitchChangeListener? = null

    private var clickInterceptor: OnSwitchClickInterceptor? = null

    /**
     * The target is worked out before any suspension, so the interceptor is asked about the state
     * that was showing at click time.
     */
    private val mOnClickListner = OnClickListener {
        val targetSwitchOn = !isSwitchOn
        if (clickInterceptor == null) {
            setSwitchOnUI(targetSwitchOn)
            onSwitchChangeListener?.onSwitchChange(targetSwitchOn, true)
            return@OnClickListener
        }
        getViewScope().launch {
            // The interceptor is read again inside the coroutine in case it changed before the
            // coroutine ran.
            val clickInterceptor = clickInterceptor ?: return@launch
            // The state check skips a flip if setSwitchOn already moved the switch to the target
            // while the interceptor was suspended.
            if (clickInterceptor.intercept(targetSwitchOn) && isSwitchOn != targetSwitchOn) {
                setSwitchOnUI(targetSwitchOn)
                onSwitchChangeListener?.onSwitchChange(targetSwitchOn, true)
            }
        }
    }

    private val switchPadding: Double
        get() = height * SWITCH_HANDLE_PADDING_RATIO

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, set: AttributeSet?) {
        inflate(context, R.layout.hlph_view_switch, this)
        mFlHandle = findViewById(R.id.flHandle)
        mIvLoading = findViewById(R.id.ivLoading)
        mVForeground = findViewById(R.id.vForeground)
        // Registered through super because this class's own setOnClickListener throws.
        super.setOnClickListener(mOnClickListner)

        val typedArray = context.obtainStyledAttributes(set, com.cytavel.hellobikeatlas.R.styleable.HLPHSwitch)
        // Index 0 of the HLPHSwitch styleable is read as the on colour and falls back to the
        // default when the attribute is absent.
        mBackgroundOnColor = typedArray.getColor(0, mBackgroundOnColor)
        typedArray.recycle()

        updateForegroundColor()

        // The handle offset needs a real width, so the first placement waits for one layout pass
        // unless layout has already finished.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            updateViews(false)
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed at once so later size changes do not snap the handle back without
                    // animation.
                    v.removeOnLayoutChangeListener(this)
                    updateViews(false)
                }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize uses the default size unless the parent limits it; an EXACTLY spec always
        // wins, and an AT_MOST spec smaller than the default caps it.
        val measuredWidth = resolveSize(DEFAULT_SWITCH_WIDTH.toPx(), widthMeasureSpec)
        val measuredHeight = resolveSize(DEFAULT_SWITCH_HEIGHT.toPx(), heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
        // Children are then measured against the final size given as EXACTLY.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the spin that onDetachedFromWindow cancelled, if loading is still showing.
        if (isLoadingShowing && !mLoadingRotationAnimtor.isStarted) {
            mLoadingRotationAnimtor.start()
        }
    }

    override fun onDetachedFromWindow() {
        if (isLoadingShowing) {
            mLoadingRotationAnimtor.cancel()
        }
        super.onDetachedFromWindow()
    }

    fun setSwitchOn(switchOn: Boolean, withAnimation: Boolean = true) {
        // Setting the current state again does nothing and calls no listener.
        if (switchOn == this.isSwitchOn) return
        setSwitchOnUI(switchOn, withAnimation)

        // false marks the change as made by code, which the suspend-callback extension uses to
        // ignore its own rollback.
        onSwitchChangeListener?.onSwitchChange(this.isSwitchOn, false)
    }

    private fun setSwitchOnUI(switchOn: Boolean, withAnimation: Boolean = true) {
        this.isSwitchOn = switchOn
        updateViews(withAnimation)
    }

    private fun updateViews(withAnimation: Boolean) {
        // The instant path cancels running animations first, so an animation already in progress
        // cannot overwrite the new values.
        if (!withAnimation) {
            mFlHandle.animate().cancel()
            mFlHandle.translationX = getHandleTranslationX(isSwitchOn)

            mVForeground.animate().cancel()
            mVForeground.alpha = if (isSwitchOn) 1f else 0f
        } else {
            mFlHandle.animate().translationX(getHandleTranslationX(isSwitchOn))
                .setDuration(SWITCH_TOGGLE_ANIMATION_DURATION)
                .start()
            mVForeground.animate().alpha(if (isSwitchOn) 1f else 0f)
                .setDuration(SWITCH_TOGGLE_ANIMATION_DURATION)
                .start()
        }
    }

    private fun getHandleTranslationX(switchOn: Boolean): Float {
        val targetX = if (switchOn) {
            // For example, width 150, handle 60, height 90 and both paddings 10: switchPadding is
            // 9, so on gives 150 - 60 - 9 - 20 = 61 and off gives 9 + 10 = 19.
            width - mFlHandle.width - switchPadding - paddingLeft - paddingRight
        } else {
            (switchPadding + paddingLeft)
        }
        return targetX.toFloat()
    }

    private fun updateForegroundColor() {
        if (mVForeground.background !is GradientDrawable) {
            // Any other background is replaced by a GradientDrawable whose very large corner
            // radius rounds the ends; an existing GradientDrawable is only recoloured.
            mVForeground.background = GradientDrawable().also {
                it.cornerRadius = 10000f
                it.setColor(backgroundOnColor)
            }
        } else {
            (mVForeground.background as GradientDrawable).setColor(backgroundOnColor)
        }
        invalidate()
    }

    private fun refreshState() {
        updateViews(false)
    }

    /**
     * 设置开关状态变化回调
     */
    fun setOnSwitchChangeListener(listener: OnSwitchChangeListener?) {
        onSwitchChangeListener = listener
    }

    /**
     * 设置开关点击拦截器
     */
    fun setOnSwitchClickInterceptor(interceptor: OnSwitchClickInterceptor) {
        // Each call replaces the previous interceptor; this method cannot clear it.
        clickInterceptor = interceptor
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Outside click listeners are refused so the internal toggle listener stays the only one.
        throw UnsupportedOperationException("OnClickListener is not supported in HLPHSwitch")
    }

    /**
     * # 自行处理状态变更
     * @param switchOn switch切换后to状态
     * @param isUserTrigger 用户触发
     */
    fun interface OnSwitchChangeListener {
        /**
         * isUserTrigger is true for clicks and false for setSwitchOn.
         */
        fun onSwitchChange(switchOn: Boolean, isUserTrigger: Boolean)
    }

    /**
     * # 点击拦截器，决定是否切换状态
     * @param switchOn switch切换后to状态
     * @return 变更状态结果
     */
    interface OnSwitchClickInterceptor {
        /**
         * Returning true lets the click's flip go ahead; the switch stays as it is while this
         * suspends.
         */
        suspend fun intercept(switchOn: Boolean): Boolean
    }

    companion object {

        const val DEFAULT_SWITCH_WIDTH = 50
        const val DEFAULT_SWITCH_HEIGHT = 30
        const val SWITCH_TOGGLE_ANIMATION_DURATION = 300L
        const val SWITCH_LOADING_ANIMATION_DURATION = 1000L

        const val SWITCH_HANDLE_PADDING_RATIO = 0.1
    }
}
