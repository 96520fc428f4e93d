package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取分享的内容，短链
 */
@ActionValue("rover.share.queryByGuidAndShortUrl")
class RoverShareQueryRequest : BaseRequest2() {
    /**
     * 路书的guid
     */
    var guid: String? = null
}
