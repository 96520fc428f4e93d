package com.cytavel.advertbundle.operationpos.posfactory.pay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 支付活动推荐模块接口
 */

@ActionValue("user.operationPos.getPayOps")
class PayBannerRequest(var posType: Int, var payScene: Int) : BaseRequest2()
