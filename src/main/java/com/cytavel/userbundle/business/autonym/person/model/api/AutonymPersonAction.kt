package com.cytavel.userbundle.business.autonym.person.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 实名图片上传
 */
@ActionValue("user.certificate.manCheck")
class AutonymPersonAction (
        /*姓名*/
        val name: String? = null,
        val cardId: String? = null,
        val country: String? = null,
        /*正面证件照片地址*/
        val cardFrontImg: String? = null,
        /*正面手持 证件照片地址*/
        val handCardImg: String? = null,
        val source: String? = null
) : BaseRequest2() {
    /**
     * 证件的反面照片地址
     */
    var cardBackImg: String? = null

    /**
     * 证件类型
     */
    var certificateType: Int? = null
}
