/*
 * Lays out share targets as a grid of fixed-width items, sized from the screen width rather than
 * from this view's own width. setData picks how many items fit in a row so that the gap between
 * items is at least the minimum and at most the maximum. It then centres each row with equal outer
 * margins. addContentView builds one horizontal row per group of items, and getItemView builds
 * each icon-and-label item, which forwards its click to the listener.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.util.ScreenUtil

class HMUIShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /** 两边view的间隔的view的水平距离 */
    private var maxHorizontalViewMargin: Int = 0

    /** 两边view的间隔的view的水平距离 */
    private var mixHorizontalViewMargin: Int = 0

    /** 上下view的间隔的view的垂直距离 */
    private var verticalViewMargin: Int = 0

    /** 每行最大view数目 */
    private var ROW_MAX_VIEW_NUM: Int = 4
    /**
     * Screen width stands in for the available width, so the spacing math assumes the view spans
     * the full screen with no padding.
     */
    private val screenWidth by lazy { ScreenUtil.getScreenWidth(context) }
    /**
     * Every item is exactly this wide, and the spacing math subtracts it once per item.
     */
    private val childViewSize by lazy { context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp) }
    private var listener : OnShareViewItemClickListener? = null

    init {
        orientation = LinearLayout.VERTICAL
        initAttributes(context, attrs)
        // This runs once: the listener removes itself on the first global layout, then forces the
        // existing layout params to match the parent's width and wrap the content's height.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        })
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIShareView)
        // Styleable indices: 0 is the maximum gap (default 60dp), 2 the minimum gap (20dp), 3 the
        // row spacing (24dp) and 1 the items per row (default 4).
        maxHorizontalViewMargin = typedArray.getDimensionPixelSize(0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_60dp))
        mixHorizontalViewMargin = typedArray.getDimensionPixelSize(2, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
        verticalViewMargin = typedArray.getDimensionPixelSize(3, context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp))
        ROW_MAX_VIEW_NUM = typedArray.getInt(1, ROW_MAX_VIEW_NUM)
        typedArray.recycle()
    }

    fun setOnShareItemViewClickListener(listener: OnShareViewItemClickListener?) {
        this.listener = listener
    }

    fun setData(list : List<ShareType>) {
        val size = list.size
        // An empty list returns before removeAllViews, so any rows already shown stay in place.
        if (size == 0) return
        removeAllViews()
        // 判断的View的数目
        var rowMaxViewNum = if (size < ROW_MAX_VIEW_NUM) {
            size
        } else {
            ROW_MAX_VIEW_NUM
        }

        var remainingWidth: Int = getRemainingWidth(rowMaxViewNum)  // 剩余的距离 = 屏幕宽度 - childView宽度之和
        // Example: screen 1080px with 192px items and 4 per row leaves 312px, divided into 5 slots
        // of 62px each.
        var viewMargin: Int = calculateViewMargin(remainingWidth, rowMaxViewNum)
        // 寻找合适的view数目（间距不能太小）
        if (viewMargin < mixHorizontalViewMargin) {
            // Each step drops one item per row, which frees childViewSize pixels, until the gap
            // reaches the minimum. The maximum cap is not reapplied after this loop.
            while (viewMargin < mixHorizontalViewMargin) {
                rowMaxViewNum -= 1
                remainingWidth = getRemainingWidth(rowMaxViewNum)
                viewMargin = calculateViewMargin(remainingWidth, rowMaxViewNum)
            }
        }
        else if (viewMargin > maxHorizontalViewMargin) {
            // With a capped gap, the surplus goes to the outer margins. For example, 2 items on
            // 1080px leave 696px, the 232px gap becomes 180px, and each side gets 258px.
            viewMargin = maxHorizontalViewMargin
        }
        val leftOrRightMargin = getLeftOrRightMargin(remainingWidth, viewMargin, rowMaxViewNum)
        addContentView(leftOrRightMargin, rowMaxViewNum, size, viewMargin, list)
        requestLayout()
    }

    /**
     * 根据屏幕宽度和view的宽度，得到view的左右间距
     */
    private fun calculateViewMargin(remainingWidth: Int, rowMaxViewNum: Int): Int {
        // （rowMaxViewNum + 1）为两边view 的左边距和右边距
        return remainingWidth / (rowMaxViewNum + 1)
    }

    /**
     * 得到每行最左、最右两侧的边距
     */
    private fun getLeftOrRightMargin(remainingWidth: Int, viewMargin: Int, rowMaxViewNum: Int): Int {
        // The row is centred by splitting what is left after the inner gaps. With the 4-item
        // example, (312 - 62*3)/2 = 63, and 63+4*192+3*62+63 = 1080.
        return (remainingWidth - viewMargin * (rowMaxViewNum - 1)) / 2
    }

    /**
     * 获得剩余的距离
     */
    private fun getRemainingWidth(rowMaxViewNum: Int): Int {
        return screenWidth - childViewSize * rowMaxViewNum
    }

    /**
     * 添加内容view
     */
    private fun addContentView(leftOrRightMargin: Int, rowMaxViewNum: Int, totalViewNum: Int, viewMargin: Int, list: List<ShareType>) {
        // This is ceiling division: 6 items at 4 per row give 2 rows.
        val totalRowNum: Int = if (totalViewNum % rowMaxViewNum == 0) {
            totalViewNum / rowMaxViewNum
        } else {
            totalViewNum / rowMaxViewNum + 1
        }
        for (i in 0 until totalRowNum) {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The last row gets a 16dp bottom margin instead of the row spacing.
            layoutParams.bottomMargin = if (i != totalRowNum - 1) verticalViewMargin else linearLayout.context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
            linearLayout.layoutParams = layoutParams
            val start = i * rowMaxViewNum
            // Only the last row can hold fewer items, and it stays left-aligned from the same
            // outer margin.
            val end = if (start + rowMaxViewNum > totalViewNum) totalViewNum else start + rowMaxViewNum
            for (j in start until end) {
                val childView = getItemView(j, rowMaxViewNum, leftOrRightMargin, viewMargin, list[j])
                linearLayout.addView(childView)
            }
            addView(linearLayout)
        }
    }

    /**
     * 创建并配置子View
     */
    private fun getItemView(index: Int, rowMaxViewNum: Int, leftOrRightMargin: Int, viewMargin: Int, shareType: ShareType): LinearLayout {
        val itemView = LinearLayout(context)
        itemView.setOnClickListener {
            // The listener is read when the item is clicked, so a listener set after setData still
            // receives clicks.
            listener?.onClick(shareType)
        }
        itemView.orientation = VERTICAL
        val itemLayoutParams = LayoutParams(childViewSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The index runs over the whole list, so index % rowMaxViewNum is 0 only for the first
        // item in each row, which gets the outer margin. Every other item gets the gap.
        itemLayoutParams.leftMargin = if (index % rowMaxViewNum == 0) leftOrRightMargin else viewMargin
        itemLayoutParams.gravity = Gravity.CENTER
        itemView.layoutParams = itemLayoutParams
        val icon = ImageView(itemView.context)
        icon.setImageResource(shareType.iconRes)
        // The icon is a 50dp square inside the 64dp item, with 8dp between it and the label.
        val iconLayoutParams = LayoutParams(icon.context.resources.getDimensionPixelSize(R.dimen.hmui_size_50dp), icon.context.resources.getDimensionPixelSize(R.dimen.hmui_size_50dp))
        iconLayoutParams.bottomMargin = icon.context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
        icon.layoutParams = iconLayoutParams
        itemView.gravity = Gravity.CENTER
        itemView.addView(icon)
        val text = TextView(itemView.context)
        text.text = shareType.shareTypeName
        // The sp dimension is already resolved to pixels, so it is applied in px units to avoid
        // scaling it twice.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.context.resources.getDimensionPixelSize(R.dimen.hmui_size_12sp).toFloat())
        text.setTextColor(ContextCompat.getColor(text.context, R.color.hmui_config_color_666666))
        text.gravity = Gravity.CENTER
        text.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemView.addView(text)
        return itemView
    }

    interface OnShareViewItemClickListener {
        fun onClick(shareType: ShareType)
    }
}
