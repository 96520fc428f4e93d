/*
 * A custom ViewGroup that shows up to three rounded, white-outlined image cards fanned out around
 * a pivot near its bottom-right corner. Sizes, fan angle, radius and corner radius are read once
 * from XML attributes, with dp defaults. rebuildImages turns the URL list into child cards and
 * starts loading each image. onLayout then places the cards on an arc and tilts them. The public
 * setters and startExpandAnimation change the URLs, angle or radius and request a new layout, so
 * the next layout pass shows the change.
 */
package com.eltatra.business.search.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.cytavel.hellobikeatlas.R
import com.eltatra.business.map.image.loadWithPlaceholder

class FanImagesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    interface OnImageClickListener {
        fun onImageClick(index: Int, imageUrl: String)
    }

    // 配置参数
    private var itemWidth = 0
    private var itemHeight = 0
    private var fanAngle = 0
    private var fanRadius = 0
    private var cornerRadius = 0

    // 图片URL列表（默认3张），可通过方法动态加载新片
    private var imageUrls = listOf(
        "https://picsum.photos/300/400?random=1",
        "https://picsum.photos/300/400?random=2",
        "https://picsum.photos/300/400?random=3"
    )

    private var onImageClickListener: OnImageClickListener? = null

    init {
        // 读取XML属性，提供默认回退值
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FanImagesLayout)
        // The numbers are positions in the FanImagesLayout styleable array. Each read falls back
        // to a dp default converted to pixels.
        itemWidth = ta.getDimensionPixelSize(4, dpToPx(DEFAULT_ITEM_WIDTH))
        itemHeight = ta.getDimensionPixelSize(2, dpToPx(DEFAULT_ITEM_HEIGHT))
        fanAngle = ta.getInteger(0, DEFAULT_FAN_ANGLE)
        fanRadius = ta.getDimensionPixelSize(1, dpToPx(DEFAULT_FAN_RADIUS))
        cornerRadius = ta.getDimensionPixelSize(3, dpToPx(DEFAULT_CORNER_RADIUS))
        // The TypedArray has to be recycled once the reads are done, and it must not be read after
        // this.
        ta.recycle()

        // 初始化图片
        rebuildImages()

        // 背景透明
        setBackgroundColor(Color.TRANSPARENT)
    }

    // 初始化/重建子图像
    private fun rebuildImages() {
        removeAllViews()
        // At most three cards are made. Because onLayout places children only when there are
        // exactly three, a shorter list would leave the cards unplaced.
        for (i in 0 until imageUrls.size.coerceAtMost(3)) {
            val imageView = ShapeableImageView(context).apply {
                // 形状外观：圆角，描边
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCorners(RoundedCornerTreatment())
                    .setAllCornerSizes(cornerRadius.toFloat())
                    .build()
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Elevations are 8, 6 and 4 dp for cards 0, 1 and 2, so the first card draws above
                // the other two.
                elevation = dpToPx(8 - i * 2).toFloat()
                strokeColor = ColorStateList.valueOf(Color.WHITE)
                strokeWidth = dpToPx(2).toFloat()
                layoutParams = LayoutParams(itemWidth, itemHeight)
                setOnClickListener {
                    // The listener keeps the card's index and looks up the URL when the card is
                    // tapped. Each rebuild makes new cards and new listeners.
                    onImageClickListener?.onImageClick(i, imageUrls[i])
                }
            }
            addView(imageView)
            // 加载图片
            loadImage(imageView, imageUrls[i])
        }
    }

    private fun loadImage(imageView: ShapeableImageView, url: String) {
        // 统一使用 map 包中的图片加载方法
        imageView.loadWithPlaceholder(url)
    }

    private fun createPlaceholderDrawable(): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerRadius.toFloat()
            setColor(Color.parseColor("#E0E0E0"))
        }
    }

    private fun createErrorDrawable(): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerRadius.toFloat()
            setColor(Color.parseColor("#FFCDD2"))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // If there are not exactly three children, the method returns without placing anything.
        // This guard also keeps the angle and rotation arrays in range.
        if (childCount != 3) return
        // The pivot of the fan sits 20dp in from the right and bottom edges.
        val centerX = width - dpToPx(20)
        val centerY = height - dpToPx(20)
        val startAngle = 135f - fanAngle
        // With the default 30 degrees the angles are 105, 135 and 165. At a 180dp radius, card 0
        // moves about 47dp left and 174dp up, and card 2 moves about 174dp left and 47dp up.
        val angles = floatArrayOf(startAngle, 135f, 135f + fanAngle)

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val angle = angles[i]
            val angleRad = Math.toRadians(angle.toDouble())
            // Adding cos and subtracting sin moves the card away from the pivot; at 135 degrees with
            // the default 180dp radius the center moves about 127dp left and 127dp up.
            val childCenterX = centerX + (fanRadius * kotlin.math.cos(angleRad)).toInt()
            val childCenterY = centerY - (fanRadius * kotlin.math.sin(angleRad)).toInt()
            // Each card is centred on its point on the arc.
            val childLeft = childCenterX - itemWidth / 2
            val childTop = childCenterY - itemHeight / 2
            child.layout(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight)
            // The tilt is applied after child.layout, so the child's width and height are already
            // set when the rotation pivot is centred.
            applyCardTransform(child, i)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired size is 1.5 times the radius plus one card. With the defaults that is 420dp
        // by 470dp, and resolveSize then fits it to the parent's limits.
        val desiredWidth = (fanRadius * 1.5 + itemWidth).toInt()
        val desiredHeight = (fanRadius * 1.5 + itemHeight).toInt()
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
        for (i in 0 until childCount) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun applyCardTransform(child: View, index: Int) {
        // Left, middle and right cards tilt by -5, 0 and 5 degrees. The index must be 0 to 2.
        val rotations = floatArrayOf(-5f, 0f, 5f)
        child.rotation = rotations[index]
        child.pivotX = child.width / 2f
        child.pivotY = child.height / 2f
    }

    // 动态设置图片源
    fun setImageUrls(urls: List<String>?) {
        // A null list or one with fewer than three URLs is ignored. Only the first three URLs of a
        // longer list are kept.
        if (urls != null && urls.size >= 3) {
            imageUrls = urls.take(3)
            rebuildImages()
            requestLayout()
        }
    }

    // 动态加载新图片（同 setImageUrls 行为）
    fun loadNewImages(newImageUrls: List<String>?) {
        if (newImageUrls != null && newImageUrls.size >= 3) {
            imageUrls = newImageUrls.take(3)
            rebuildImages()
            requestLayout()
        }
    }

    // 动态设置参数
    fun setFanAngle(angle: Int) { fanAngle = angle; requestLayout() }
    /**
     * The angle is taken in degrees as given, but this radius is in dp and is converted to pixels
     * here.
     */
    fun setFanRadius(radius: Int) { fanRadius = dpToPx(radius); requestLayout() }

    // 入场动画
    fun startExpandAnimation() {
        val originalRadius = fanRadius
        // The radius drops to zero first so all cards start stacked at the pivot. On each
        // animation frame the layout is redone with a larger radius.
        fanRadius = 0
        requestLayout()
        ValueAnimator.ofInt(0, originalRadius).apply {
            duration = 600
            // The overshoot interpolator carries the radius a little past its final value before
            // it settles back.
            interpolator = OvershootInterpolator(0.8f)
            addUpdateListener {
                fanRadius = it.animatedValue as Int
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The radius is set back to its saved value when the animation ends.
                    fanRadius = originalRadius
                }
            })
            start()
        }
    }

    // 点击监听
    fun setOnImageClickListener(listener: OnImageClickListener?) {
        onImageClickListener = listener
    }

    // 工具函数：dp 转 px
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // The result is cut off, not rounded. For example, 2dp at a density of 2.75 gives 5px.
        return (dp * density).toInt()
    }

    companion object {
        // 默认配置（dp）
        private const val DEFAULT_ITEM_WIDTH = 150
        private const val DEFAULT_ITEM_HEIGHT = 200
        private const val DEFAULT_FAN_ANGLE = 30
        private const val DEFAULT_FAN_RADIUS = 180
        private const val DEFAULT_CORNER_RADIUS = 12
    }
}
