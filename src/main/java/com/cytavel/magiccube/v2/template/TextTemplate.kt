/*
 * Extends the shared binding for text views: after super.bindAll, it fills the row limit and line
 * spacing, then seven fields of each segment in text.text.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.TextViewModel

class TextTemplate(private val text: TextViewModel) : BaseTemplate2(text) {

    override fun bindAll() {
        super.bindAll()
        fillTemplate(text.maxRows)
        fillTemplate(text.lineSpacing)
        text.text.forEach {
            fillTemplate(it.color)
            fillTemplate(it.content)
            fillTemplate(it.fontSize)
            fillTemplate(it.fontWeight)
            fillTemplate(it.url)
            fillTemplate(it.width)
            fillTemplate(it.height)
        }
    }
}
