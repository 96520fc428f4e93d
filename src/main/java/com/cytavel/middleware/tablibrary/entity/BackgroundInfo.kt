/*
 * Serializable tab-bar background: a picture URL and suffix, checked and unchecked colours, a
 * start and end time, and a useCache flag that defaults to 1.
 */
package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

data class BackgroundInfo(var picUrl: String? = null,
                          var suffix: String? = null,
                          var endTime: Long? = null,
                          var useCache: Int? = 1,
                          var checkedColor: String? = null,
                          var uncheckedColor: String? = null) : Serializable {
    var tab3Bg: String? = null
    var startTime: Long? = null
}
