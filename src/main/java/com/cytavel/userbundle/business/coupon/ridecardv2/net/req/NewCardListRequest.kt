/*
 * Request body for one page of the card list, sent under action user.my.card.list.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.net.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.my.card.list")
class NewCardListRequest : BaseRequest2() {

    /**
     * 卡券状态
     */
    var cardStatus = 0
    var businessType = 0
    /**
     * Pages start at 1, and the defaults ask for the first 10 cards.
     */
    var pageIndex = 1
    var pageSize = 10

    /**
     * 过滤的业务类型
     */
    var filterBusinessTypes: List<Int?>? = null

}
