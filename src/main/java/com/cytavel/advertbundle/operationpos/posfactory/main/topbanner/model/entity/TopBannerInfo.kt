/*
 * Top-banner entity read by Jackson that adds a position picture URL to OperationIcon; unknown
 * JSON fields are ignored instead of failing the parse.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity

import com.cytavel.advertbundle.operationpos.basemodel.OperationIcon
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TopBannerInfo (
    /**
     * 位置图URL地址
     */
    var posPicUrl:String? = null
): OperationIcon()
