/*
 * Renders a rectangle banner indicator and attaches it to the banner widget whose node id the
 * model names. Its colours, widths, spacing and corner radius come from template variables, with
 * fixed defaults. On each render the banner is looked up again from the node tree's root, and the
 * parsed values are then written into the indicator's config.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.banner.indicator.BaseIndicator
import com.cytavel.magiccube.widget.banner.indicator.RectangleIndicator

class BannerIndicatorWidget(context: Context, private val vNode: VNode) : BaseWidget<BaseIndicator>(context) {

    override fun initView(): BaseIndicator {

        val indicator = RectangleIndicator(context)
        indicator.indicatorConfig.height = -1

        return indicator
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? BannerIndicatorModel
        view.apply {
            val bannerNodeId = model?.bannerNodeId
            // Each value falls back to its default when the lookup yields null, which also covers
            // a null model; sizes are strings such as 26rpx that ActivityUtils.parseSize converts.
            val normalColor = template.getVariable(model?.normalColor).asString() ?: "#ffffff"
            val selectedColor = template.getVariable(model?.selectedColor).asString() ?: "#000000"
            val normalWidth = template.getVariable(model?.normalWidth).asString() ?: "26rpx"
            val selectedWidth = template.getVariable(model?.selectedWidth).asString() ?: "26rpx"
            val indicatorSpace = template.getVariable(model?.indicatorSpace).asString() ?: "10rpx"
            val indicatorRadius = template.getVariable(model?.indicatorRadius).asString() ?: "6rpx"
            (vNode.findRoot()?.findNodeById(bannerNodeId)?.widget as? BannerViewWidget)?.bindIndicator(this)
            // The binding above runs before these config writes and is skipped when the root or
            // the node is missing, or when the node's widget is not a BannerViewWidget.
            indicatorConfig.height = -1
            indicatorConfig.normalColor = ColorParser.parseColor(normalColor)
            indicatorConfig.selectedColor = ColorParser.parseColor(selectedColor)
            indicatorConfig.normalWidth = ActivityUtils.parseSize(normalWidth)
            indicatorConfig.selectedWidth = ActivityUtils.parseSize(selectedWidth)
            indicatorConfig.indicatorSpace = ActivityUtils.parseSize(indicatorSpace)
            indicatorConfig.radius = ActivityUtils.parseSize(indicatorRadius)
        }
    }
}
