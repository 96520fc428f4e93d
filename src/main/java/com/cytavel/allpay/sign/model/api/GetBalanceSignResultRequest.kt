package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 查询钱包余额签约结果
 */
@ActionValue("com.alphapay.authSignQuery")
class GetBalanceSignResultRequest : BasePayApiModel()
