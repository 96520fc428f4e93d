/*
 * Resizes the flipper to fit each child its adapter produces. setAdapter wraps the caller's
 * adapter in AdapterWrapper. The wrapper's getView measures every child with no size limit and
 * passes its width and height to a callback owned by the flipper. The callback then sets the
 * flipper's own layout params to the child size plus padding, with width capped at the AT_MOST
 * width that onMeasure recorded. Until a measure pass with an AT_MOST width has run, maxWidth
 * stays null and no resizing happens.
 */
package com.cytavel.vehicle.ui.widget.marquee

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.AdapterViewFlipper
import kotlin.math.min

@Suppress("TooManyFunctions")
open class HMUIAutoViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AdapterViewFlipper(context, attrs) {
    /**
     * Set only by an AT_MOST width spec. Other modes leave the old value, and while it is null the
     * resize callback returns early.
     */
    private var maxWidth: Int? = null
    /**
     * Child size from the last applied resize. The -1 start value never matches a measured size,
     * so the first callback after maxWidth is set always resizes.
     */
    private var lastWidth = -1
    private var lastHeight = -1
    /**
     *
     * 记录最大宽度
     */
    @SuppressWarnings("MagicNumber")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode == MeasureSpec.AT_MOST) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        }
    }

    override fun setAdapter(adapter: Adapter?) {
        val adapterWrapper = if (adapter == null) {
            null
        } else {
            // The wrapper is reused when it already wraps the same adapter instance, compared by
            // reference, so setting the same adapter again keeps the existing callback.
            var adapterWrapper = this.adapter as?  AdapterWrapper
            //判断 AdapterWrapper 中的 adapter 是否相等
            //只有 adapter 不一样才要去重新创建
            if (adapterWrapper?.adapter !== adapter) {
                adapterWrapper = AdapterWrapper(adapter, childMeasureCallback = { childWidth, childHeight ->
                    // 当 maxWidth 为空或者 子view 的宽高与上次一样的时候就不执行自动调整宽高了
                    if (maxWidth == null || (lastWidth == childWidth && lastHeight == childHeight)) {
                        return@AdapterWrapper
                    }
                    val oldLayoutParams = layoutParams
                    val limitWidth = maxWidth ?: Integer.MAX_VALUE
                    if (oldLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                        // Example: maxWidth 300 with padding 8 on each side and a child 320 wide
                        // gives min(300, 336) = 300. A MATCH_PARENT width is left untouched, and
                        // height gets no cap.
                        oldLayoutParams.width = min(limitWidth, paddingStart + childWidth + paddingEnd)
                    }
                    if (oldLayoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        oldLayoutParams.height = paddingTop + childHeight + paddingBottom
                    }
                    lastWidth = childWidth
                    lastHeight = childHeight
                    layoutParams = oldLayoutParams
                })
            }
            adapterWrapper
        }
        super.setAdapter(adapterWrapper)
    }

    private class AdapterWrapper(val adapter: Adapter, val childMeasureCallback: (Int, Int) -> Unit)
        : Adapter {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val childView = adapter.getView(position, convertView, parent)
            // The same UNSPECIFIED spec is used for both width and height, so the child reports
            // its natural size.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // 不限制宽高测量子 view, 并把测得的宽高回调出去
            childView.measure(widthSpec, widthSpec)
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight
            // This runs on every getView, before the view is handed back to the flipper.
            childMeasureCallback(childWidth, childHeight)
            return childView
        }

        /**
         * This and the remaining methods forward unchanged to the wrapped adapter, including
         * observer registration, so data changes still reach the flipper.
         */
        override fun getItem(position: Int): Any? {
            return adapter.getItem(position)
        }

        override fun getItemId(position: Int): Long {
            return adapter.getItemId(position)
        }

        override fun getItemViewType(position: Int): Int {
            return adapter.getItemViewType(position)
        }

        override fun getViewTypeCount(): Int {
            return adapter.viewTypeCount
        }

        override fun isEmpty(): Boolean {
            return adapter.isEmpty
        }

        override fun hasStableIds(): Boolean {
            return adapter.hasStableIds()
        }

        override fun registerDataSetObserver(observer: DataSetObserver?) {
            adapter.registerDataSetObserver(observer)
        }

        override fun getCount(): Int {
            return adapter.count
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver?) {
            adapter.unregisterDataSetObserver(observer)
        }
    }
}
