/*
 * Adds the model's background image and active background image to the template fills, after the
 * inherited bindAll has run.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

open class BackgroundTemplate(
    private val model: LayoutViewModel
) : BaseTemplate2(model) {

    override fun bindAll() {
        super.bindAll()
        fillTemplate(model.backgroundImage)
        fillTemplate(model.activeBackgroundImage)
    }
}
