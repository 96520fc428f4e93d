/*
 * Generic preload result with data, its request, a code and a message. It counts as success only
 * with the default code and non-null data.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.parser.ActivityUtils

class PreloadResult2<T> {
    var data: T? = null;
    var request: PreloadRequest? = null;

    var code = ActivityUtils.LoadStatus.getDefaultReportTag();
    var message = ""

    fun isSuccess(): Boolean {
        return code == ActivityUtils.LoadStatus.getDefaultReportTag() && data != null;
    }
}
