/*
 * Jackson-bound group of bottom banner items with a position type and front title, ignoring
 * unknown JSON fields.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @Description:     [底部位推广或双推位]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BottomBannerGroup (var advertItems: ArrayList<BottomBannerItems>? = null,
                         var posType: Int = 0,
                         var forntTitle:String?=null){


    /**
     * posType defaults to 0, which matches neither constant below.
     */
    companion object{
        const val TYPE_BOTTOM_MAIN_ADVERT=4//底部主推广位
        const val TYPE_BOTTOM_SUB_ADVERT=5//底部副推广位
    }
}
