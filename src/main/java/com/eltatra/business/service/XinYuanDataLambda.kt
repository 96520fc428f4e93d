/*
 * Unwraps a RoverXinYuanData response when invoked, giving the callback the response data on
 * success, or null on failure.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RoverXinYuanData

internal class XinYuanDataLambda(
    private val xinyuan: HiResponse<RoverXinYuanData>,
    private val callback: (data: RoverXinYuanData?) -> Unit
) :
    Function0<Unit> {
    override fun invoke() {
        if (xinyuan.isSuccess()) {
            callback(xinyuan.data)
        } else {
            callback(null)
        }
    }
}
