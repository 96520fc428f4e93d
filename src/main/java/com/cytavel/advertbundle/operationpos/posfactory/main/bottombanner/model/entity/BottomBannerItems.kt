package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @Description:     [底部位推广或双推位]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BottomBannerItems (var url: String? = null,
                              var posPicUrl: String? = null, var guid: String? = null,var title: String?=null)
