/*
 * A slide-to-confirm control. The user drags a thumb panel whose width grows from a default size
 * up to this view's full width. Touch handling sets the thumb width directly, and a layout-change
 * listener turns each new width into a 0..1 progress value. That listener passes the value to the
 * listener interface and fades the centred hint text. Releasing the thumb short of full width
 * animates it back to the default width. Releasing at full width disables the thumb and reports
 * success until reset() is called.
 */
package com.cytavel.vehicle.ui.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

class HMUISeekBar : FrameLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Styled attribute index 0 is this view's background, 1 is the default thumb width (200 px if
     * unset) and 2 is the thumb's background drawable. The hint is added before the thumb, so the
     * growing thumb is drawn over the hint.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HMUISeekBar)
        ta.getDrawable(0)?.apply {
            setBackground(this)
        }
        defaultThumbWidth = ta.getDimension(1, 200f)
        progress = ta.getDrawable(2)
        ta.recycle()
        tvHint = TextView(context)
        tvHint?.apply {
            setTextColor(Color.parseColor("#242729"))
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            addView(this, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        progressIV = FrameLayout(context)
        progressIV?.apply {
            background = progress
            // The thumb starts at the default width and fills the height, anchored to the left
            // edge by the FrameLayout default gravity.
            this@HMUISeekBar.addView(this, LayoutParams(defaultThumbWidth.toInt(), ViewGroup.LayoutParams.MATCH_PARENT))
        }
        init()
    }

    fun setProgressListener(progressListener: IProgressListener?) {
        this.iProgressListener = progressListener
    }

    fun inRecycleView(inRecycleView: Boolean) {
        this.inRecycleView = inRecycleView
    }

    private fun init() {
        // Returning true consumes every event, so the thumb keeps receiving MOVE and UP after
        // DOWN.
        progressIV?.setOnTouchListener { view, event ->
            if (inRecycleView) {
                // This stops a scrolling parent such as a RecyclerView from taking over a
                // horizontal drag.
                view.parent?.requestDisallowInterceptTouchEvent(true)
            }
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A recovery animation still running is cancelled, and the drag continues
                    // from the thumb's current width.
                    mValueAnimator?.cancel()
                    widthP = view.layoutParams?.width?.toFloat() ?: defaultThumbWidth
                    lastTouchX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    // widthP collects the raw finger movement and is not clamped. Only the applied
                    // width is clamped to the range from the default width to this view's width.
                    widthP += event.x - lastTouchX
                    lastTouchX = event.x
                    view?.layoutParams?.apply {
                        width = widthP.coerceAtLeast(defaultThumbWidth).toInt().coerceAtMost(this@HMUISeekBar.width)
                    }
                    view?.requestLayout()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Any width below this view's width counts as a failed slide. Only a thumb
                    // dragged all the way to the clamp limit takes the success branch.
                    if (view.width < this@HMUISeekBar.width) {//恢复
                        mValueAnimator?.cancel()
                        mValueAnimator = ValueAnimator.ofInt(view?.layoutParams?.width ?: 0, defaultThumbWidth.toInt())
                        mValueAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                            override fun onAnimationUpdate(animation: ValueAnimator?) {
                                view?.apply {
                                    layoutParams?.apply {
                                        layoutParams.apply {
                                            (animation?.animatedValue as? Int)?.apply {
                                                width = this
                                            }
                                        }
                                    }
                                }
                                view?.requestLayout()
                            }
                        })
                        // The duration is half the current width in milliseconds, so a 600 px
                        // thumb returns in 300 ms.
                        mValueAnimator?.duration = (if (view?.layoutParams?.width != null) {
                            view?.layoutParams?.width
                        } else {
                            0 - defaultThumbWidth.toInt()
                        })?.times(1000L)?.div(2000)?.toLong() ?: 0L
                        mValueAnimator?.start()
                    } else {//成功
                        progressIV?.apply {
                            // Disabling the thumb marks the slide as done. Only reset() enables it
                            // again.
                            isEnabled = false
                        }
                        iProgressListener?.onSuccess(this)
                    }
                }
            }
            true
        }
        progressIV?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val progressV = (v.width - defaultThumbWidth) / (this@HMUISeekBar.width - defaultThumbWidth)
            iProgressListener?.onProgress(this, progressV)
            // The hint fades twice as fast as progress. At 0.25 its alpha is 0.5, and from 0.5
            // onward it is fully hidden.
            val alpha = 1 - progressV * 2
            tvHint?.alpha = if (alpha > 1) {
                1f
            } else if (alpha < 0) {
                0f
            } else {
                alpha
            }
        }
    }

    /**
     * Snapping back to the default width causes a relayout, which reports progress 0 and shows the
     * hint again.
     */
    fun reset() {
        progressIV?.isEnabled = true
        progressIV?.layoutParams?.apply {
            width = defaultThumbWidth.toInt()
        }
        progressIV?.requestLayout()
    }

    /**
     * The first child of the thumb is reused as the container when it is a FrameLayout. Otherwise
     * a new container is made and pinned to the thumb's right edge at the default width. Making
     * both views non-clickable leaves touches to the thumb's own drag listener.
     */
    fun setThumbTopView(view: View) {
        var viewGroup = progressIV?.getChildAt(0) as? FrameLayout
        if (viewGroup == null) {
            viewGroup = FrameLayout(context)
        }
        viewGroup.isClickable = false
        view.isClickable = false
        viewGroup.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // 容器已在进度条中时不再重复添加
        if (viewGroup.parent == null) {
            progressIV?.addView(viewGroup, LayoutParams(defaultThumbWidth.toInt(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT))
        }
    }

    fun setHintText(text: String) {
        tvHint?.text = text
    }

    @SuppressLint("ResourceAsColor")
    fun setProgressDrawable(id: Int) {
        progressIV?.setBackgroundResource(id)
    }

    /**
     * A return animation still running is stopped once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mValueAnimator?.cancel()
    }

    @SuppressLint("NewApi")
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            mValueAnimator?.resume()
        } else {
            mValueAnimator?.pause()
        }
    }

    /** 上一次触摸的X坐标*/
    private var lastTouchX = 0f
    /** 更新控件的宽度 */
    private var widthP: Float = 200f
    /** 完全复位之后的默认宽度 */
    private var defaultThumbWidth: Float = 200f
    /** 进度条的背景 */
    private var progress: Drawable? = null
    /** 监听滑块的实现，使用接口实现*/
    private var iProgressListener: IProgressListener? = null
    /** 提示文字 */
    private var tvHint: TextView? = null
    /** 进度条UI */
    private var progressIV: FrameLayout? = null
    /** 是否在RecycleView中，需禁止父控件拦截触摸 */
    private var inRecycleView: Boolean = false

    /**
     * This holds the current return animation. Each new release, each new touch-down and
     * detachment cancel it.
     */
    private var mValueAnimator: ValueAnimator? = null

    /**
     * 滑块监听
     */
    interface IProgressListener {
        /**
         * 进度 0f-1f 分别未尽和滑倒最尽 的进度
         */
        fun onProgress(seekBar: HMUISeekBar, progress: Float)

        /**
         * 滑到最右
         */
        fun onSuccess(seekBar: HMUISeekBar)
    }
}
