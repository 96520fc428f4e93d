package com.cytavel.ads.base.http.request.info

/**
 * The reported events of one ad unit.
 */
class ImpCallBackInfos {
    var impId: String? = null
    var creativeCallBackInfos: List<CreativeCallBackInfos?>? = null
}
