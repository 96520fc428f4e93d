/*
 * Serializable unsign parameters; Jackson ignores unknown properties.
 */
package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class UnSignContractBean : Serializable {

    var sceneType: String = ""//必填,业务场景编号

    var businessType: String = ""//选填,业务分类

    var unsignReason: String = ""//选填,解约原因

    /**
     * Like sceneType, this starts empty, so nothing here enforces the required value and callers
     * must set it.
     */
    var actionOrigin: String = ""//必填,解约渠道参数

    // 解约渠道
    var signChannel: String? = null

}
