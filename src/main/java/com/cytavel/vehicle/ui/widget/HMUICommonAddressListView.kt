/*
 * Frame layout that shows HMUICommonAddressDataModel items in a horizontal RecyclerView backed by
 * one CommonListAdapter. setList hands the data to the adapter and re-attaches the RecyclerView.
 * The interface methods forward listener and styling calls to that same adapter, which exists from
 * construction, so they work before or after setList.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HMUICommonAddressListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ICommonAddressViewService {
    private var recyclerView: RecyclerView = RecyclerView(context)
    private var adapter: CommonListAdapter = CommonListAdapter(context)
    private var list: List<HMUICommonAddressDataModel> = ArrayList()

    init {
        // By default every item gets 20 pixels of spacing on its right.
        recyclerView.addItemDecoration(SpacesItemDecoration(20))
    }

    fun setList(list: List<HMUICommonAddressDataModel>) {
        this.list = list
        // The same RecyclerView is re-added on each call, so it must first lose its parent, or
        // addView would throw.
        removeAllViews()
        adapter.setData(list)
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        addView(recyclerView)
    }

    override fun setCommonAddressClickListener(listener: CommonItemClickListener?) {
        adapter.setCurrentlistener(listener)
    }

    override fun spacesItemDecoration(space: Int?) {
        // Decorations add up rather than replace each other, so after spacesItemDecoration(10)
        // each item has 20 + 10 = 30 pixels on its right, and a null space adds nothing.
        space?.also { recyclerView.addItemDecoration(SpacesItemDecoration(it)) }
    }

    override fun setTextViewFont(fontSize: Float, fontColor: Int) {
        adapter.setTextViewFont(fontSize, fontColor)
    }

    override fun setTextViewOfItemPadding(left: Int, top: Int, right: Int, bottom: Int) {
        adapter.setTextViewOfItemPadding(left, top, right, bottom)
    }

    override fun setTextViewShapeDrawable(
        fillColor: Int,
        radius: Int,
        strokeWidth: Int,
        strokeColor: Int
    ) {
        adapter.setTextViewShapeDrawable(fillColor, radius, strokeWidth, strokeColor)
    }

    inner class SpacesItemDecoration(private val space: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = space
        }
    }
}
