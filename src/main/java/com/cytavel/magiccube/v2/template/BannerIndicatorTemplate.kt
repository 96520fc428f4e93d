/*
 * Binds the banner indicator's styling: after the inherited bindAll it fills the selected and
 * normal colors and widths, then the spacing and the radius.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel

class BannerIndicatorTemplate(
    private val model: BannerIndicatorModel
) : BaseTemplate2(model) {

    override fun bindAll() {
        super.bindAll()
        fillTemplate(model.selectedColor)
        fillTemplate(model.normalColor)
        fillTemplate(model.selectedWidth)
        fillTemplate(model.normalWidth)
        fillTemplate(model.indicatorSpace)
        fillTemplate(model.indicatorRadius)
    }
}
