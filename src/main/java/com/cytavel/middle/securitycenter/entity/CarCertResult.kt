/*
 * Holds a result flag, message and code from JSON, ignoring unknown fields.
 */
package com.cytavel.middle.securitycenter.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CarCertResult(
        var result: Boolean = false,
        var msg: String? = "",
        var code: String? = ""
)
