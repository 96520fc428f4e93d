/*
 * Serializable reward payload mapped by Jackson, holding a coupon count, a URL and a list of named
 * prizes. Unknown JSON fields are ignored both here and in PrizeItem.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

//惊喜任务奖励报文
@JsonIgnoreProperties(ignoreUnknown = true)
class SurpriseRewardEntity : Serializable {
    var couponNum: Int = 0
    var url: String? = ""
    var prizeList = ArrayList<PrizeItem>()

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PrizeItem : Serializable {
        var name = ""
    }
}
