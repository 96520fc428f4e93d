package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel

/** A rich-text node: its text and every keyword span take template values. */
class SpanTemplate(private val span: SpanViewModel) : BaseTemplate2(span) {

    override fun bindAll() {
        super.bindAll()
        span.text?.let { fillRichText(it) }
        span.keywords?.forEach { fillRichText(it) }
    }

    private fun fillRichText(text: RichTextModel) {
        fillTemplate(text.content)
        fillTemplate(text.color)
        fillTemplate(text.fontSize)
        fillTemplate(text.fontWeight)
        fillTemplate(text.url)
        fillTemplate(text.width)
        fillTemplate(text.height)
        bindClick(text.action)
        bindClickReport(text.action)
    }
}
