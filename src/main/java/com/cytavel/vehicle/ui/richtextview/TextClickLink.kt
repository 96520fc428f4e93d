/*
 * Holds a callback flag, a link URL and an optional string map, built by Jackson 1 through
 * TextClickLinkDeserializer.
 */
package com.cytavel.vehicle.ui.richtextview

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.map.annotate.JsonDeserialize

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = TextClickLinkDeserializer::class)
data class TextClickLink(
    var isNeedCallback: Boolean = false,
    var textLinkUrl: String = "",
    var contentDict: Map<String, String>? = null
) : Serializable {

    /**
     * Exposes the flag under a get-prefixed name beside the isNeedCallback() getter that Kotlin
     * generates.
     */
    fun getIsNeedCallback(): Boolean = isNeedCallback
}
