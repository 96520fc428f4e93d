/*
 * Holds a nullable list of PayBannerOperationPos entries parsed by Jackson, which skips unknown
 * JSON fields.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PayBannerInfo(
  var payOperationPos: ArrayList<PayBannerOperationPos>? = null
)
