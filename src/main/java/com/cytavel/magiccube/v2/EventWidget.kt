package com.cytavel.magiccube.v2

import com.cytavel.magiccube.v2.template.BaseTemplate2

/** A widget that hands its node's JS events (text change, shake, return key) to the card's JS. */
interface EventWidget {
    fun send2JSEvent(event: String?, template: BaseTemplate2)
}
