package com.cytavel.bundlelibrary.share.base.model.entity

import java.util.HashMap

/**
 * 分享埋点信息，业务相关的参数通过业务方自行传入
 */
data class ShareUBTInfo(
    var businessInfo: HashMap<String, String>? = null,
    var pageid: String? = ""
)
