package com.cytavel.payservice.model

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import java.io.Serializable

/**
 * The H5 pay desk call's model as far as the bridge reads it itself: the orders to pay ("payList").
 */
class AllPayModel : Serializable {
    var payList: List<OrderInfoBean> = emptyList()
}
