package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 合并支付信息 of an AggregateData; sent to the server as JSON ("combinedWith") as it came.
 */
class CombinedWithData : Serializable
