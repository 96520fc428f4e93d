package com.cytavel.platform.accountinfo.autopay.model

import java.io.Serializable

/**
 * desc   : auto pay 用户免密支付
 */
data class AutoPayInfo(val aliPayAgreementOpen: Boolean = false) : Serializable
