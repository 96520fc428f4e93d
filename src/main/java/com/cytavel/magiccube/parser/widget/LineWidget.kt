/*
 * Applies a line view model's style from template variables. Type, color and dash intervals are
 * each set only when their values are non-blank, and the view is redrawn once at the end if any of
 * them changed.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.LineView

internal class LineWidget(context : Context) : BaseWidget<LineView>(context) {

    override fun initView(): LineView {
        return LineView(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        val lineViewModel = baseViewModel as? LineViewModel ?: return
        // Records whether any setter ran, so invalidate is called at most once per render.
        var shouldDoInvalidate = false
        val lineType = template.getVariable(lineViewModel.lineType).asString()
        val lineColor = template.getVariable(lineViewModel.lineColor).asString()
        val lineLength = template.getVariable(lineViewModel.lineLength).asString()
        val spaceLength = template.getVariable(lineViewModel.spaceLength).asString()
        if (!lineType.isNullOrBlank()) {
            shouldDoInvalidate = true
            view.setLineType(lineType)
        }
        if (!lineColor.isNullOrBlank()) {
            shouldDoInvalidate = true
            // The color string goes through ColorParser before it reaches the view.
            view.setLineColor(ColorParser.parseColor(lineColor))
        }
        // Intervals need both lengths; if either is blank, the current intervals stay unchanged.
        if (!lineLength.isNullOrBlank() && !spaceLength.isNullOrBlank()) {
            shouldDoInvalidate = true
            view.setIntervals(ActivityUtils.parseFloatValue(lineLength), ActivityUtils.parseFloatValue(spaceLength))
        }
        if (shouldDoInvalidate) {
            view.invalidate()
        }
    }
}
