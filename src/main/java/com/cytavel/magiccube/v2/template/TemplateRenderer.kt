package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.template.action.HttpActionModel

/**
 * Renders an http action's success route (`succRouter`, kept raw until the answer is in) against the
 * card's data as the answer left it.
 */
class TemplateRenderer(
    cardContext: CardContext?,
    data: DataModel,
    private val http: HttpActionModel
) : TemplateBase() {

    init {
        cardContext?.let { bindCardContext(it) }
        bindDataSource(data)
    }

    /** The route, or null when the action has none. */
    fun render(): String? {
        val raw = http.detail?.rawSuccRouter
        if (raw.isNullOrBlank()) return null
        fillTemplate(raw)
        return getVariable(raw).asString()
    }
}
