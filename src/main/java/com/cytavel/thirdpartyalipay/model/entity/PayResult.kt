package com.cytavel.thirdpartyalipay.model.entity

/**
 * 支付宝 sdk 支付结果：resultStatus（9000 成功）、result、memo
 */
class PayResult(rawResult: Map<String?, String?>?) {

    val resultStatus: String? = rawResult?.get("resultStatus")

    val result: String? = rawResult?.get("result")

    val memo: String? = rawResult?.get("memo")

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
