/*
 * Hosts a WKBorderBanner and, on render, sets up its looping and adapter from a LayoutViewModel
 * when the LayoutTemplate reports a change. One BannerMultipleTypesAdapter is created lazily and
 * reused across renders. Each changed render pushes the template's view model map, card context,
 * data source and items into it, in that order, so new holders find their view models.
 * bindIndicator lets an indicator widget attach itself to this banner.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.ListItem
import com.cytavel.magiccube.v2.template.LayoutTemplate
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.banner.WKBorderBanner
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter
import com.cytavel.magiccube.widget.banner.indicator.BaseIndicator
import com.cytavel.magiccube.widget.banner.indicator.Indicator

class BannerViewWidget(context: Context) : ContainerWidget(context) {
    private var adapter: BannerMultipleTypesAdapter? = null
    override fun initView(): ViewGroup {
        return WKBorderBanner<ListItem, BannerAdapter<ListItem, RecyclerView.ViewHolder>>(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        (baseViewModel as? LayoutViewModel)?.also { layout: LayoutViewModel ->
            if (template is LayoutTemplate && template.isChanged()) {
                // Unset values default to infinite looping, auto loop on and a loop time of 5000.
                val isInfiniteLoop = layout.infiniteLoop ?: true
                val container: WKBorderBanner<ListItem, BannerAdapter<ListItem, RecyclerView.ViewHolder>> =
                        view as WKBorderBanner<ListItem, BannerAdapter<ListItem, RecyclerView.ViewHolder>>
                container.setLoopTime(layout.loopTime?.toLong() ?: 5000L)
                container.isAutoLoop(layout.autoLoop ?: true)
                if (adapter == null) {
                    adapter = BannerMultipleTypesAdapter(template.items)
                }
                val tempAdapter = container.adapter
                // For version 1, an adapter that is already installed is set again only while the
                // card context's renderCount is 0; otherwise it is set when the container holds
                // none or a different adapter.
                if (layout.version == "1") {
                    if (tempAdapter != null && tempAdapter == adapter) {
                        val c = template.cardContext
                        if (c?.renderCount == 0) {
                            container.setAdapter(adapter, isInfiniteLoop)
                        }
                    } else {
                        container.setAdapter(adapter, isInfiniteLoop)
                    }
                } else {
                    //单纯判断adapter是否为WKBorderBanner自己的，是否需要重设adapter
                    if (container.adapter != adapter) {
                        container.setAdapter(adapter, isInfiniteLoop)
                    }
                }
                adapter?.bindItemTypeVMMap(template.itemTypeVMMap)
                adapter?.bindCardContext(template.cardContext)
                adapter?.bindWholeData(template.dataSource)
                adapter?.setDatas(template.items)
            }
        }
    }

    /**
     * Does nothing when the view is not a WKBorderBanner.
     */
    fun bindIndicator(indicator: BaseIndicator) {
        with(view) {
            (this as? WKBorderBanner<*, *>)?.setIndicator(indicator as Indicator, false)
        }
    }


}
