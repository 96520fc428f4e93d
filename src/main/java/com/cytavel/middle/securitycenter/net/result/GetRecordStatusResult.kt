/*
 * Jackson-mapped holder for the soundAuthStatus and soundConfigStatus strings. Unknown JSON fields
 * are ignored, and missing ones stay empty.
 */
package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GetRecordStatusResult(
    var soundAuthStatus: String = "",
    var soundConfigStatus: String = ""
)
