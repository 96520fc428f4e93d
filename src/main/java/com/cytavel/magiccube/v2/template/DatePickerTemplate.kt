/*
 * Fills the date picker's option values (dates, colors, item height, visible count and font size)
 * after the inherited bindAll.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.DatePickerModel

class DatePickerTemplate(
    private val model: DatePickerModel
) : BaseTemplate2(model) {

    override fun bindAll() {
        super.bindAll()
        // Without options only the inherited bindings run, and nothing below is filled.
        val options = model.options ?: return
        fillTemplate(options.startDate)
        fillTemplate(options.selectDate)
        fillTemplate(options.textCenterColor)
        fillTemplate(options.textOuterColor)
        fillTemplate(options.pickerItemHeight)
        fillTemplate(options.endDate)
        fillTemplate(options.itemVisibleCount)
        fillTemplate(options.fontSize)
    }
}
