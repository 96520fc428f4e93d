package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @Description:     [底部位推广或双推位]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BottomPosBean (var indexOperationPos: ArrayList<BottomBannerGroup>?=null)
