/*
 * String keys for named parameters. Many of them match request field names below, such as
 * fundTradeNo, finishTime, guid, applyNo, createDate, moneyType, identityType, bizLineCode and
 * fromPage, so a value read under a key maps to the same-named field.
 */
package com.cytavel.platform.balance.model

object PBParamKey {
    const val BUSINESS_OPERATION_CODE = "businessOperationCode"
    const val BIZ_LINE_CODE = "bizLineCode"
    const val DIRECTION = "direction"
    const val TITLE = "title"
    const val FROM_PAGE = "fromPage"
    const val IDENTITY_TYPE = "identityType"
    const val MONEY_TYPE = "moneyType"
    const val FUND_TRADE_NO = "fundTradeNo"
    const val FINISH_TIME = "finishTime"
    const val CREATE_DATE = "createDate"
    const val GUID = "guid"
    const val APPLY_NO = "applyNo"
    const val APPLY_TYPE = "applyType"
    const val BILL_DETAIL_INFO = "billDetailInfo"
}
