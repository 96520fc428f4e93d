/*
 * One pay banner entry bound by Jackson. Keys missing from the JSON stay null, and unknown keys
 * are ignored.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(
  ignoreUnknown = true)
data class PayBannerOperationPos(
  var guid: String? = null,
  var title: String? = null,
  var url: String? = null,
  var posPicUrl: String? = null,
  var message: String? = null
)
