/*
 * Configures a RecyclerView list from a list template, proceeding only for a LayoutViewModel with
 * a ListTemplate whose isChanged() is true. It then sets a cached linear layout manager and
 * attaches the widget's single adapter. Next it pushes the template's item type map, card context
 * and data into the adapter, and it can scroll back to the start.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.v2.template.ListTemplate
import com.cytavel.magiccube.widget.BorderRecyclerView

internal class ListViewWidget constructor(context : Context) : ContainerWidget(context) {
    /**
     * Created on the first qualifying render and reused afterwards, so the orientation read then
     * stays for the widget's lifetime.
     */
    private var layoutManager: LinearLayoutManager? = null

    private val adapter = RecyclerViewAdapter()

    override fun initView(): ViewGroup {
        return BorderRecyclerView(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)

        if (baseViewModel !is LayoutViewModel || template !is ListTemplate || !template.isChanged()) {
            return
        }

        val listViewModel = baseViewModel
        val orientation = listViewModel.orientation

        // "column" gives vertical scrolling; any other orientation value gives horizontal.
        val recyclerViewLayoutManager = (layoutManager ?: if (orientation == "column") {
            WKLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            WKLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }).also {
            layoutManager = it
        }

        val recyclerView = view as RecyclerView
        (view as? BorderRecyclerView)?.setEnableCustomTouchEvent(listViewModel.nestedScrolling)
        recyclerView.layoutManager = recyclerViewLayoutManager
        // With a null item animator, adapter updates appear without change animations.
        recyclerView.itemAnimator = null

        val recyclerViewAdapter = recyclerView.adapter
        if (listViewModel.version == "1") {
            if (recyclerViewAdapter is RecyclerViewAdapter && recyclerViewAdapter == adapter) {
                //已绑定同一个adapter时，仅在renderCount为0时重新设置
                if (template.cardContext?.renderCount == 0) {
                    recyclerView.adapter = adapter
                }
            } else {
                recyclerView.adapter = adapter
            }
        } else {
            // Outside version "1", the adapter is assigned only when a different one is bound, so
            // an unchanged binding is not reset on every render.
            if (recyclerView.adapter != adapter) {
                recyclerView.adapter = adapter
            }
        }
        adapter.apply {
            bindItemTypeVMMap(template.itemTypeVMMap)
            bindCardContext(template.cardContext)
            bindWholeData(template.dataSource)
            resetDataList(template.dataList)
        }
        // A null scrollTop counts as false; otherwise the cached manager jumps to item 0 with no
        // offset.
        if (listViewModel.scrollTop == true) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
        }
    }
}
