/*
 * Serializable paging info: hasMore and interval are nullable, starting at false and 0.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessageExtra : Serializable {
    var hasMore: Boolean? = false
    var interval: Int? = 0
}
