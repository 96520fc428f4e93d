/*
 * Mutable record of one page visit: page identifiers, platform type, enter and leave times,
 * duration, request counts and the requests made.
 */
package com.cytavel.logger.entity

import com.cytavel.logger.helper.DeviceInfo2
import java.util.ArrayList

internal class PageBean {

    var act: String? = null
    var url: String? = null
    var type: String = DeviceInfo2.PLATFORM
    var day: String = ""
    var enter: String = ""
    var go: String = ""
    var dur: Long = 0
    var req: Int = 0
    var reqerr: Int = 0
    var zreq: ArrayList<ApiRequest> = ArrayList()
}
