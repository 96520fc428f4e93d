package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.IReleasable
import com.cytavel.ads.base.OnCellClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

/**
 * Grid of ad cards: spanCount columns, cells sized by the item ratio, separated by the horizontal
 * and vertical spacing. Each cell is a template made by the holder creator.
 */
class GridLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle), IReleasable, FeedbackInterface, IOnAdContainerHandler {

    @set:JvmName("assignParentContainer")
    var parentContainer: BaseAdView? = null
    var adSourceBean: HBAdSourcesBean? = null
    @set:JvmName("assignHorizontalSpacing")
    var horizontalSpacing = 0
    private var verticalSpacing = 0
    private var spanCount = 1
    private var itemRatio = 0f
    private var holderCreator: HolderCreator? = null
    private var itemRoudHelper: HBItemRoudHelper? = null
    private var listener: OnGridLayoutViewListener? = null
    private val dataList = ArrayList<HBAdCreativeBean>()
    private val templates = ArrayList<ITemplate>()

    fun setHolderCreator_2(holderCreator: HolderCreator): GridLayoutView {
        this.holderCreator = holderCreator
        return this
    }

    fun getHolderCreator(): HolderCreator? = holderCreator

    fun setParentContainer(parent: BaseAdView) {
        parentContainer = parent
    }

    fun setHorizontalSpacing(spacing: Int) {
        horizontalSpacing = spacing
        requestLayout()
    }

    fun setVerticalSpacing(spacing: Int) {
        verticalSpacing = spacing
        requestLayout()
    }

    fun setSpanCount(count: Int) {
        spanCount = if (count > 0) count else 1
        requestLayout()
    }

    fun setItemRatio(width: Int, height: Int) {
        if (height > 0) itemRatio = width.toFloat() / height
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        itemRoudHelper = helper
    }

    fun setOnGridLayoutViewListener(listener: OnGridLayoutViewListener) {
        this.listener = listener
    }

    fun setData(list: List<HBAdCreativeBean>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        release()
        removeAllViews()
        dataList.forEachIndexed { index, data ->
            val template = holderCreator?.createTemplate(context, index, data, this, this) ?: return@forEachIndexed
            templates.add(template)
            template.setItemRoundCorner(itemRoudHelper)
            template.setOnOnTemplateClickListener(object : IOnTemplateClickListener {
                override fun onTemplateInnerClick(clickAdapter: IAdsInfoAdapter) {}
            })
            val v = template.view
            (v.parent as? ViewGroup)?.removeView(v)
            v.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    listener?.onCellClick(v, index, v.tag)
                }
            })
            addView(v)
            listener?.onPageSelected(index)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cellWidth = ((width - paddingLeft - paddingRight - horizontalSpacing * (spanCount - 1)) / spanCount).coerceAtLeast(0)
        var rows = 0
        var rowHeight = 0
        var total = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childHeightSpec = if (itemRatio > 0f) {
                MeasureSpec.makeMeasureSpec((cellWidth / itemRatio + 0.5f).toInt(), MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            }
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), childHeightSpec)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            if (i % spanCount == spanCount - 1 || i == childCount - 1) {
                total += rowHeight + if (rows > 0) verticalSpacing else 0
                rows++
                rowHeight = 0
            }
        }
        setMeasuredDimension(width, total + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val column = i % spanCount
            if (column == 0 && i > 0) {
                top += rowHeight + verticalSpacing
                rowHeight = 0
            }
            val left = paddingLeft + column * (child.measuredWidth + horizontalSpacing)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }

    override fun release() {
        templates.forEach { it.release() }
        templates.clear()
    }

    override fun getAdSourcesBeanData(): HBAdSourcesBean? = adSourceBean

    override fun processAllDelete() {
        parentContainer?.removeAllViews()
    }

    override fun feedbackBtnClick() {}

    override fun removeItem(creativeBean: HBAdCreativeBean?): Boolean {
        val left = dataList.filter { it != creativeBean }
        setData(left)
        return left.isNotEmpty()
    }

    override fun feedbackPopDismiss() {}

    override fun removeAdCardItem(creativeBean: HBAdCreativeBean?) {
        if (!removeItem(creativeBean)) processAllDelete()
    }

    interface OnGridLayoutViewListener : OnCellClickListener {
        fun onPageSelected(position: Int)
    }
}
