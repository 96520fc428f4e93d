/*
 * Describes an event as an integer type plus two optional maps. TemplateClickEvent reads both maps
 * from its BaseTemplate2 on every access, so they always reflect the template's current state.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.template.BaseTemplate2

interface ClickEvent {
    companion object {
        const val DEFAULT_TYPE = 0
        const val CLICK_TYPE = 3001
    }

    val type: Int

    val data: Map<String, Any>?

    val extra: Map<String, Any>?

    class TemplateClickEvent(
        private val template: BaseTemplate2,
        override val type: Int
    ) : ClickEvent {
        // A source that is not a Map yields null instead of throwing.
        override val data: Map<String, Any>?
            get() = template.dataSource?.data as? Map<String, Any>

        override val extra: Map<String, Any>?
            get() = template.currentItem?.data as? Map<String, Any>
    }
}
