/*
 * Lays out one horizontal row of ad cells, one view per creative bean, with the row's width shared
 * equally between them. setData copies the beans into dataList, and handleViews builds each cell
 * through the HolderCreator, replacing children in place and trimming any extras. setHolderCreator
 * must therefore be called first, or no cell is built. Removing a creative updates dataList, the
 * ad source's creative list and the row together, and an emptied row makes the parent container
 * report loadFail. An optional width-to-height ratio fixes the measured height, and child
 * templates are released on removal when ABTest.useOptimize holds.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.IReleasable
import com.cytavel.ads.base.OnCellClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.grid.HBGridAdView

internal class HBAverageGridAdLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle), IReleasable, FeedbackInterface,
    IOnAdContainerHandler {
    private val dataList = ArrayList<HBAdCreativeBean>()

    private var onLayoutViewListener: OnLayoutViewListener? = null

    private var horizontalSpacing = 0

    /**
     * Width divided by height. A value of 0 means no ratio is forced, so onMeasure passes the
     * specs through.
     */
    private var dimensionRatio = 0f

    private var itemHBItemRoundHelper: HBItemRoudHelper? = null

    private var holderCreator: HolderCreator? = null

    private var adSourceBean: HBAdSourcesBean? = null

    private var parentContainer: BaseAdView? = null

    init {
        orientation = HORIZONTAL
    }

    fun getHolderCreator(): HolderCreator? {
        return holderCreator
    }

    fun setParentContainer(parent: BaseAdView) {
        parentContainer = parent
    }

    fun setAdSourceBean(adSourceBean: HBAdSourcesBean?) {
        this.adSourceBean = adSourceBean
    }

    fun setHolderCreator(holderCreator: HolderCreator) {
        this.holderCreator = holderCreator
    }

    fun setGridHorizontalSpacing(spacing: Int) {
        horizontalSpacing = spacing
    }

    fun setOnLayoutViewListener(listener: OnLayoutViewListener) {
        onLayoutViewListener = listener
    }

    /**
     * A height of 0 or less keeps the previous ratio, so this method cannot reset the ratio to 0.
     * For example, setItemRatio(2, 1) stores 2.0.
     */
    fun setItemRatio(width: Int, height: Int) {
        if (height > 0) {
            dimensionRatio = width.toFloat() / height
        }
    }

    /**
     * removeAllViews makes onViewRemoved run for each child, so BaseTemplate children are released
     * too. Both steps depend on the same ABTest check.
     */
    override fun release() {
        if (ABTest.useOptimize(context) && childCount > 0) {
            removeAllViews()
        }
    }

    /**
     * Runs for every removal, including the replacements and trims in handleViews, so a replaced
     * template is released as soon as it leaves the row.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (child is BaseTemplate) {
            if (ABTest.useOptimize(context)) {
                child.release()
            }
        }
    }

    /**
     * Height follows width and the incoming height spec is ignored. With ratio 2.0 and a width of
     * 300, the measured size is exactly 300 by 150.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (dimensionRatio > 0) {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = (widthSize / dimensionRatio).toInt()
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setData(listData: List<HBAdCreativeBean>?) {
        dataList.clear()
        if (!listData.isNullOrEmpty()) {
            dataList.addAll(listData)
        }
        handleViews(dataList)
    }

    /**
     * Each position gets a newly created view that replaces the child already there. When getView
     * returns null, the old child at that index stays. For example, with 5 children and 3 beans,
     * positions 0 to 2 are swapped and then removeViews(3, 2) drops the rest.
     */
    private fun handleViews(list: List<HBAdCreativeBean>) {
        if (list.isEmpty()) {
            removeAllViews()
            return
        }
        val size = list.size
        list.forEachIndexed { index, data ->
            val v = getView(index, data)
            if (v != null) {
                v.layoutParams = generateAverageGridAdLayoutParams(v, index, size)
                // The index is captured when the cell is built, so the listener receives that
                // position together with the view's tag.
                v.setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(v: View) {
                        onLayoutViewListener?.onCellClick(v, index, v.tag)
                    }
                })
                // A view that is still attached elsewhere must be detached first, because addView
                // rejects a child that already has a parent.
                val parentView = v.parent
                if (parentView is ViewGroup) {
                    parentView.removeView(v)
                }
                if (index < childCount) {
                    removeViewAt(index)
                }
                addView(v, index)
                onLayoutViewListener?.onPageSelected(index)
            }
        }
        if (childCount > size) {
            removeViews(size, childCount - size)
        }
    }

    /**
     * Width 0 with weight 1 splits the row evenly, and every cell except the last gets
     * horizontalSpacing as its end margin. For example, 3 cells with spacing 10 give marginEnd 10
     * to indices 0 and 1 but not to index 2. LinearLayout params already on the view are reused.
     */
    private fun generateAverageGridAdLayoutParams(
        v: View,
        index: Int,
        size: Int
    ): LayoutParams {
        val params = v.layoutParams as? LayoutParams
            ?: LayoutParams(0, LayoutParams.MATCH_PARENT)
        params.weight = 1f
        if (size > 1 && index < size - 1) {
            params.marginEnd = horizontalSpacing
        }
        return params
    }

    /**
     * Returns null when no HolderCreator is set or when it yields no template. This layout is
     * passed as the creator's last two arguments, and the rounding helper is applied even if it is
     * still null.
     */
    private fun getView(index: Int, data: HBAdCreativeBean): View? {
        val template = holderCreator?.createTemplate(context, index, data, this, this)
        template?.setItemRoundCorner(itemHBItemRoundHelper)
        template?.setOnOnTemplateClickListener(object : IOnTemplateClickListener {
            override fun onTemplateInnerClick(clickAdapter: IAdsInfoAdapter) {
            }
        })
        return template?.view
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper) {
        itemHBItemRoundHelper = helper
    }

    override fun getAdSourcesBeanData(): HBAdSourcesBean? {
        return adSourceBean
    }

    override fun feedbackBtnClick() {
    }

    override fun feedbackPopDismiss() {
    }

    /**
     * Only an HBContainerAdView or HBGridAdView parent is notified, with code 1 and a fixed
     * message. Any other parent, or no parent, is left alone.
     */
    override fun processAllDelete() {
        when (parentContainer) {
            is HBContainerAdView -> {
                (parentContainer as HBContainerAdView).loadFail(
                    1, "数据已清空"
                )
            }
            is HBGridAdView -> {
                (parentContainer as HBGridAdView).loadFail(
                    1, "数据已清空"
                )
            }
        }
    }

    /**
     * A null bean counts as handled and returns true, so removeAdCardItem never calls
     * processAllDelete for it.
     */
    override fun removeItem(creativeBean: HBAdCreativeBean?): Boolean {
        return if (creativeBean != null) {
            removeGridItem(creativeBean)
        } else true
    }

    /**
     * The holder item is released first, then the bean leaves dataList and the source list, and
     * the row is rebuilt from what remains. Returns false only when the row is now empty. An
     * exception is printed and reported as true.
     */
    private fun removeGridItem(creativeBean: HBAdCreativeBean): Boolean {
        try {
            holderCreator?.releaseItem(creativeBean)
            dataList.remove(creativeBean)
            removeCreativeFromSource(creativeBean)
            handleViews(dataList)
            if (dataList.size == 0) {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    override fun removeAdCardItem(creativeBean: HBAdCreativeBean) {
        if (!removeItem(creativeBean)) {
            processAllDelete()
        }
    }

    /**
     * Removes the first element equal to the bean from the ad source's creative list. A null
     * source, an empty list or a missing bean changes nothing.
     */
    private fun removeCreativeFromSource(creativeBean: HBAdCreativeBean) {
        val list = adSourceBean?.creative
        if (!list.isNullOrEmpty()) {
            val index = list.indexOf(creativeBean)
            if (index >= 0 && index < list.size) {
                if (list is ArrayList) {
                    list.removeAt(index)
                } else if (list is MutableList) {
                    list.removeAt(index)
                }
            }
        }
    }

    /**
     * Extends the cell click callback with onPageSelected, which handleViews calls after adding
     * each cell, in index order.
     */
    interface OnLayoutViewListener : OnCellClickListener {
        fun onPageSelected(position: Int)
    }
}
